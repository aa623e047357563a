/*
 * Exposes the vivo channel as the user implementation by forwarding login, forum, exit and
 * method-support checks to the ViVoSDK singleton.
 */
package com.zeus.channel.vivo;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.utils.StringUtils;
import com.zeus.user.api.IUserImpl;
import com.zeus.user.api.OnChannelLoginListener;

public class ViVoUser extends IUserImpl {

    private static final String TAG = ViVoUser.class.getName();

    /**
     * The only names checked by isSupportMethod through StringUtils.contain.
     */
    private String[] supportedMethods = {"exit", "userAuth"};

    /**
     * Registers the vivo account and channel-info callbacks with the current activity, so login
     * results can only be received once this object exists.
     */
    public ViVoUser(){
        ViVoSDK.getInstance().initCallback(ZeusPlatform.getInstance().getActivity());
    }

    @Override
    public void login(OnChannelLoginListener listener) {
        ViVoSDK.getInstance().login(listener);
    }

    @Override
    public void gameForum() {
        ViVoSDK.getInstance().gameForum();
    }

    @Override
    public void exit() {
        ViVoSDK.getInstance().sdkExit();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return StringUtils.contain(supportedMethods,methodName);
    }
}
