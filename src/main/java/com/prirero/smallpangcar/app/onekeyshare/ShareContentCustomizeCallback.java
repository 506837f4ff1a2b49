package com.prirero.smallpangcar.app.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 九宫格分享面板回调及自定义
 * 
 */
public interface ShareContentCustomizeCallback {
	/**
	 * 分享时编辑分享的内容回调
	 * 
	 * @param platform
	 *            分享的平台
	 * @param paramsToShare
	 *            分享页面传递过来的之前已设置好的的分享内容
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
	
}
