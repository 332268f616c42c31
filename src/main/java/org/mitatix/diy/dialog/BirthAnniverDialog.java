/*
 * A dialog that shows one image loaded from a URL given at construction, with a close icon on top
 * that dismisses it.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torvilix.pms.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.Tools;

public class BirthAnniverDialog extends BaseDialog {

	ImageView imageClose; // 关闭
	ImageView imageBirthAnniver; // 生日/周年图片

	String imgUrl = "";// 图片地址

	public BirthAnniverDialog(Context theContext, int Theme, int animStyle, int gravity, boolean Cancel, String imgUrl){
		super(theContext, Theme, animStyle, gravity, Cancel);
		this.imgUrl = imgUrl;
	}

	@Override
	protected View initView() {
		View theView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_birth_anniver, null);
		// 获得控件
		imageBirthAnniver = (ImageView) theView.findViewById(R.id.imageBirthAnniver);
		imageClose = (ImageView) theView.findViewById(R.id.imageClose);
		imageClose.setOnClickListener(this);
		// The close icon is raised above its siblings so the loaded image cannot cover it.
		imageClose.bringToFront();// 前置
		// The image is requested only when the converted URL is non-empty; otherwise the image
		// view keeps what the layout gives it.
		if (!Tools.convertObject(imgUrl).equals("")) {
			// Universal Image Loader fetches and sets the image asynchronously.
			ImageLoader.getInstance().displayImage(imgUrl, imageBirthAnniver);
		}

		return theView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageClose) {//关闭窗口
			dismiss();
		}
	}

}
