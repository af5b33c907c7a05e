package cn.telvara.note.one.Utils;

import cn.telvara.note.one.Activity.LoginActivity;

/**
 * Shared constants of the app screens.
 */
public class CommonUtils {

    /**
     * The login screen, opened when a screen needs a signed-in user.
     */
    public static Class<?> loginClass = LoginActivity.class;
}
