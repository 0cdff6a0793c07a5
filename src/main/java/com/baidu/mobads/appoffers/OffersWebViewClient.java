/*
 * A WebView client for the offer wall that lets only URLs containing "http" load and keeps
 * followed links inside the same view. When the wall page itself fails, it puts the local error
 * page in its place. The url given at construction is used as the base URL for that error page.
 */
package com.baidu.mobads.appoffers;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.baidu.mobads.appoffers.util.BaseWebViewClient;
import com.baidu.mobads.appoffers.util.Logger;

class OffersWebViewClient extends BaseWebViewClient
{
  final OffersView offersView;
  final String url;

  OffersWebViewClient(OffersView offersView, String url)
  {
    this.offersView = offersView;
    this.url = url;
  }

  @Override
  public void onLoadResource(WebView view, String url)
  {
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    Logger.debug(OffersView.TAG, "onPageStarted,url=", url);
    // This is a substring match, so any URL with "http" anywhere passes; other URLs are stopped
    // before the base class sees the start.
    if (!url.contains("http"))
    {
      view.stopLoading();
      return;
    }
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    Logger.debug(OffersView.TAG, "onReceivedError", errorCode, description, failingUrl);
    try {
      // Only failures whose URL begins with OffersManager.WALL_URL get the error page; other
      // errors are only logged. A null failingUrl throws here and is caught below.
      if (failingUrl.startsWith(OffersManager.WALL_URL))
        view.loadDataWithBaseURL(this.url, ApkInstaller.buildErrorPage(), "text/html", "UTF-8", null);
    }
    catch (Exception e)
    {
      Logger.debug(OffersView.TAG, e);
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    try
    {
      Logger.debug(new Object[] { OffersView.TAG, "shouldOverrideUrlLoading " + url });
      // Returning false hands the URL back to the WebView, and onPageStarted then stops it because
      // it lacks "http".
      if (!url.contains("http"))
      {
        Logger.debug(new Object[] { OffersView.TAG, "shouldOverrideUrlLoading,return false" });
        return false;
      }
      // Loading into this same view and returning true keeps links in the WebView. If an exception
      // occurs, true is still returned, so that URL is not loaded.
      view.loadUrl(url);
      return true;
    }
    catch (Exception e)
    {
      Logger.debug(OffersView.TAG, e);
    }
    return true;
  }
}
