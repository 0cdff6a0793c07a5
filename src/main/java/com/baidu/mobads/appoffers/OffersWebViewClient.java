package com.baidu.mobads.appoffers;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.baidu.mobads.appoffers.util.BaseWebViewClient;
import com.baidu.mobads.appoffers.util.Logger;

class OffersWebViewClient extends BaseWebViewClient
{
  final OffersView offersView;
  final String url;

  OffersWebViewClient(OffersView paramOffersView, String paramString)
  {
    this.offersView = paramOffersView;
    this.url = paramString;
  }

  @Override
  public void onLoadResource(WebView paramWebView, String paramString)
  {
  }

  @Override
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
  }

  @Override
  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    Logger.debug(OffersView.TAG, "onPageStarted,url=", paramString);
    if (!paramString.contains("http"))
    {
      paramWebView.stopLoading();
      return;
    }
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }

  @Override
  public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    Logger.debug(OffersView.TAG, "onReceivedError", Integer.valueOf(paramInt), paramString1, paramString2);
    try {
      if (paramString2.startsWith("http://wall.example/wall/wall.htm"))
        paramWebView.loadDataWithBaseURL(this.url, ApkInstaller.buildErrorPage(), "text/html", "UTF-8", null);
    }
    catch (Exception localException)
    {
      Logger.debug(OffersView.TAG, localException);
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    try
    {
      Logger.debug(new Object[] { OffersView.TAG, "shouldOverrideUrlLoading " + paramString });
      if (!paramString.contains("http"))
      {
        Logger.debug(new Object[] { OffersView.TAG, "shouldOverrideUrlLoading,return false" });
        return false;
      }
      paramWebView.loadUrl(paramString);
      return true;
    }
    catch (Exception localException)
    {
      Logger.debug(OffersView.TAG, localException);
    }
    return true;
  }
}
