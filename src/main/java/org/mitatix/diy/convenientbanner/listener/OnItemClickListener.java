/*
 * Callback that receives the position of a clicked item.
 */
package org.mitatix.diy.convenientbanner.listener;

public interface OnItemClickListener {
	void onItemClick(int position);
}
