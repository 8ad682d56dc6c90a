package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;

/**
 * 实现具备rfid功能打印机的查询方法
 *
 */
public class RfidPrinterQuery extends B3sPrinterInfoGetter {

    /**
     * Adds its own hardware and software version queries to the ones shared with
     * BasicPrinterQuery, and picks the serial number format from JCPrinter.printerInfo.getSoftwareVersionNumber().
     */
    public RfidPrinterQuery(int level){
        super(level);
    }

    /**
     * 查询标签类型
     * @param outputStream 发包输出流
     * @param inputStream 读包输入流
     * @param callback 打印回调函数
     * @return 标签类型
     */
    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The raw status code from the label type query is returned unchanged.
        return PrinterDataExchange.sendPayloadStatusCode(outputStream, inputStream, ProtocolConstants.labelTypeCommand, 8, callback, false);
    }

    /**
     * 查询打印机蓝牙地址
     * @param outputStream 发包输出流
     * @param inputStream 读包输入流
     * @param callback 打印回调函数
     * @return 蓝牙地址
     */
    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] reference = ProtocolConstants.bluetoothAddressCommand;
        byte[] data = PrinterDataExchange.sendPayloadAlternate(outputStream, inputStream, reference, 13, callback, false);
        // Checked in this order, so an error frame returns -3 and an error-code frame returns -2
        // even when a valid body is also present. -1 means no frame matched the command.
        if (ResponseParser.containsSequence(data, ProtocolConstants.errorFrame)) {
            return "-3";
        }
        if (ResponseParser.containsSequence(data, ProtocolConstants.errorCodeFrame)) {
            return "-2";
        }
        byte[] responseBody = ResponseParser.extractFrame(data, reference);
        if (responseBody == null) {
            return "-1";
        }
        return ResponseParser.formatMacAddress(responseBody);
    }

    /**
     * 查询打印机硬件版本
     * @param outputStream 发包输出流
     * @param inputStream 读包输入流
     * @param callback 打印回调函数
     * @return 硬件版本号
     */
    @Override
    public String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] reference = ProtocolConstants.hardwareVersionCommand;
        byte[] data = PrinterDataExchange.sendPayloadReadBack(outputStream, inputStream, reference, 9, callback, true);
        byte[] responseBody = ResponseParser.extractFrame(data, reference);
        // -1 when the reply holds no frame for the command.
        if (responseBody == null) {
            return "-1";
        }
        return ResponseParser.decodeTwoByteDecimal(responseBody, false);
    }

    /**
     * 查询rfid参数状态
     * @param outputStream 发包输出流
     * @param inputStream 读包输入流
     * @param callback 打印回调函数
     * @return rfid状态
     */
    @Override
    public HashMap getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String rfidType) {
        return ResponseParser.parseRfidStateA(PrinterDataExchange.readPageDataAlt(outputStream, inputStream, callback, true));
    }

    /**
     * 查询打印机SN
     * @param outputStream 发包输出流
     * @param inputStream 读包输入流
     * @param callback 打印回调函数
     * @return 打印机SN
     */
    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] reference = ProtocolConstants.serialNumberCommand;
        byte[] data = PrinterDataExchange.sendPayloadWithCount(outputStream, inputStream, reference, 12, callback, true);
        byte[] responseBody = ResponseParser.extractFrame(data, reference);
        if (responseBody == null) {
            return "-1";
        }
        // Below 1.0 the hex conversion gets true, otherwise false.
        if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 1.0) {
            return ResponseParser.toHexUuid(responseBody, true);
        }
        return ResponseParser.toHexUuid(responseBody, false);
    }

    /**
     * 查询软件版本
     * @param outputStream 发包输出流
     * @param inputStream 读包输入流
     * @param callback 打印回调函数
     * @return 软件版本号
     */
    @Override
    public String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] reference = ProtocolConstants.softwareVersionCommand;
        byte[] data = PrinterDataExchange.sendPayloadWithCount(outputStream, inputStream, reference, 9, callback, true);
        byte[] responseBody = ResponseParser.extractFrame(data, reference);
        // -1 when no frame matches the command.
        if (responseBody == null) {
            return "-1";
        }
        return ResponseParser.decodeTwoByteDecimalAlt(responseBody, false);
    }

    /**
     * 是否支持写rfid
     * @return true, 支持；false, 不支持
     */
    @Override
    public boolean isPrinterSupportrWriteRfid() {
        // Writing RFID is reported as unsupported, though RFID parameters and history can be read.
        return false;
    }

    /**
     * 查询历史打印
     * @param outputStream 发包输出流
     * @param inputStream 读包输入流
     * @param callback 打印回调函数
     * @return 打印历史
     */
    @Override
    public HashMap getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        ArrayList result = new ArrayList();
        HashMap resultMap = new HashMap(2);
        byte[] historyData = PrinterDataExchange.readHistoryStrips(outputStream, inputStream, callback, true);
        // An empty read skips parsing and leaves an empty list.
        if (historyData.length > 0) {
            result = ResponseParser.parseRecords(historyData, callback, false);
        }
        // The status code is 0 only when at least one record was parsed, and -1 otherwise. The
        // record list is always put in the map, even when empty.
        if (result.size() > 0) {
            resultMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            resultMap.put("rfidHistoryMetresStatusCode", -1);
        }
        resultMap.put("rfidHistoryMetres", result);
        return resultMap;
    }

    /**
     * 是否支持查询历史打印
     * @return true, 支持; false, 不支持
     */
    @Override
    public boolean isSupportGetPrinterHistory() {
        return true;
    }

    /**
     * 是否支持获取打印成功的rfid
     * @return true, 支持; false, 不支持
     */
    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }
}
