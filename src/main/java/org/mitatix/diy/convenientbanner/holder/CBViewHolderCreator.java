/*
 * Contract for a factory that builds a new holder object on each call.
 */
package org.mitatix.diy.convenientbanner.holder;

/**
 * 新建ViewHolder的接口
 * 
 */
public interface CBViewHolderCreator<Holder> {
	public Holder createHolder();
}
