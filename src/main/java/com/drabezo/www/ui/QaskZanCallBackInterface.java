package com.drabezo.www.ui;

/**
 * 回调接口
 * 
 */
public interface QaskZanCallBackInterface	{
	//保存回答
	public void saveZanAndNotify(int flag,int targetPosition);
}
