/*
 * Maps a printer status code to a Chinese message for display. Codes 0x01 to 0x22 have fixed texts
 * except 0x1C, which has no case, and every code without a case gets the generic unknown-error
 * text.
 */
package app.util;

public class PrinterStatusMessages {

    public static String getStatusMessage(int statusCode){
        // Shifting the value and every label by 8 gives the same result as comparing codes
        // directly, except that the top 8 bits are lost: 0x01000001 << 8 is 0x00000100 and also
        // matches code 0x01.
        switch (statusCode<<8){
            // Codes 0x01 to 0x09 report device state: cover open, out of paper, low battery,
            // battery fault, manual stop, data error, overheating, paper-feed fault and printer
            // busy.
            case 0x01<<8:
                return "盒盖打开";
            case 0x02<<8:
                return "缺纸";
            case 0x03<<8:
                return "电量不足";
            case 0x04<<8:
                return "电池异常";
            case 0x05<<8:
                return "手动停止";
            case 0x06<<8:
                return "数据错误";
            case 0x07<<8:
                return "温度过高";
            case 0x08<<8:
                return "出纸异常";
            case 0x09<<8:
                return "打印机忙碌";
            case 0x0A<<8:
                return "没有检测到打印头";
            case 0x0B<<8:
                return "环境温度过低";
            case 0x0C<<8:
                return "打印头未锁紧";
            case 0x0D<<8:
                return "未检测到碳带";
            case 0x0E<<8:
                return "不匹配的碳带";
            case 0x0F<<8:
                return "用完的碳带";
            // From 0x10 on the texts mostly report unsupported paper, modes or materials, failed
            // settings and RFID write problems; 0x16 and 0x17 report communication failure and
            // disconnection, and 0x18 to 0x1A report bad canvas, angle or JSON parameters.
            case 0x10<<8:
                return "不支持的纸张类型";
            case 0x11<<8:
                return "设置纸张失败";
            case 0x12<<8:
                return "设置打印模式失败";
            case 0x13<<8:
                return "设置打印浓度失败";
            case 0x14<<8:
                return "写入Rfid失败";
            case 0x15<<8:
                return "边距设置失败";
            case 0x16<<8:
                return "通信异常";
            case 0x17<<8:
                return "连接断开";
            case 0x18<<8:
                return "画板参数错误";
            case 0x19<<8:
                return "角度错误";
            case 0x1A<<8:
                return "JSON参数异常";
            case 0x1B<<8:
                return "-出纸异常（关闭上盖检测）";
            case 0x1D<<8:
                return "RFID标签未进行写入操作,RFID标签进行非RFID模式打印";
            case 0x1E<<8:
                return "浓度设置失败";
            case 0x1F<<8:
                return "不支持的打印模式";
            case 0x20<<8:
                return "设置材质失败";
            case 0x21<<8:
                return "不支持的材质";
            case 0x22<<8:
                return "不支持rfid写入";
        }
        return "未知错误";
    }
}
