/*
 * Declares a signup hook taking a Platform and a signup-state query, both answered with booleans.
 */
package cn.sharesdk.tpl;

import cn.sharesdk.framework.Platform;

public interface SignupListener{
	boolean doSignup(Platform platform);
	boolean isSignup();
}
