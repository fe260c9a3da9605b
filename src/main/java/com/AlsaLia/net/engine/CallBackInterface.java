/*
 * The callbacks for an unranged request: the reply's length with its range support, and any
 * redirect target.
 */
package com.AlsaLia.net.engine;

/**
 * Told by HttpHelper and CallbackRedirectHandler what an unranged request learns: the size and
 * range support of the reply, and the target of a redirect.
 */
public interface CallBackInterface
{
    void onFileSize(long length, boolean supportRange);

    void onRedirect(String url);
}
