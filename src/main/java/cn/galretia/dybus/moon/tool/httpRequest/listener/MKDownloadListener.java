/*
 * Extends the base callback with an integer progress notification for downloads.
 */
package cn.galretia.dybus.moon.tool.httpRequest.listener;

/**
 * <p><b>类名称：</b>MKDownloadListener</p>
 * <p><b>类描述：</b>下载请求回调</p>
 */
public interface MKDownloadListener extends MKDataListener {

    void onProgress(int progress);
}
