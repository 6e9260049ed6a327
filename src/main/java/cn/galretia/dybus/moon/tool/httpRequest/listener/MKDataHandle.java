package cn.galretia.dybus.moon.tool.httpRequest.listener;

/**
 * <p><b>类名称：</b>MKDataHandle</p>
 * <p><b>类描述：</b>连接时，链接与listener映射，用于接收数据</p>
 */
public class MKDataHandle {

    //请求回调
    public MKDataListener mListener = null;
    //反序列化对象
    public Class<?> mClass = null;
    //返回的文本类型
    public String mSource = null;

    /**
     * 使用该方法返回原生的json字符串
     * @param listener
     */
    public MKDataHandle(MKDataListener listener) {
        this.mListener = listener;
    }

    /**
     * 使用该方法反序列化成model
     * @param clazz
     * @param listener
     */
    public MKDataHandle(Class<?> clazz, MKDataListener listener) {
        this.mClass = clazz;
        this.mListener = listener;
    }

    /**
     * 使用改方法返回特定文本类型
     * @param source
     * @param listener
     */
    public MKDataHandle(String source, MKDataListener listener) {
        this.mSource = source;
        this.mListener = listener;
    }
}
