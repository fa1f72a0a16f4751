/*
 * Stand-in for the one-key share kit's hook that changes a share's content for one platform.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
