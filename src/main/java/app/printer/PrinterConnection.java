package app.printer;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打印机连接的抽象类
 */
public abstract class PrinterConnection {

    // 打开连接
    public abstract boolean open(Context context);

    // 检查连接
    public abstract boolean isAvailable();

    // 获取输出流
    public abstract OutputStream getOutputStream();

    // 获取输入流
    public abstract InputStream getInputStream();

    // 关闭连接
    public abstract void close();

    // 检查连接状态
    public abstract boolean isConnected();
}
