package com.quaranor.zhaocaimao.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for wheel
 */
public interface WheelViewAdapter {
	/**
	 * 获取视图列表长度
	 *
	 * @return 视图列表长度
	 */
	int getItemsCount();

	/**
	 * 获取Item
	 *
	 * @param index       Item index
	 * @param convertView 复用视图
	 * @param parent      父类
	 * @return Item视图
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 空View
	 *
	 * @param convertView 复用视图
	 * @param parent      父类
	 * @return 空视图
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册观察者
	 *
	 * @param observer 观察者
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销观察者
	 *
	 * @param observer 观察者
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
