package com.drabezo.www.api;

import cn.sharesdk.framework.Platform;

public interface SignupListener{
	boolean doSignup(Platform platform);
	boolean isSignup();
}
