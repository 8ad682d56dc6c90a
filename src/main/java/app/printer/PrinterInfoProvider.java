/*
 * Answers printer information queries for this printer family by writing a query through
 * PrinterDataExchange and parsing the reply with ResponseParser, usually by locating the frame
 * that starts with the same three-byte prefix that was sent. Results use sentinel values: -3 when
 * the firmware version in JCPrinter.printerInfo is too low, the reply contains
 * ProtocolConstants.errorFrame, or the feature is not offered; -2 when the reply contains
 * rfidCountCommand; and -1 when no matching frame is found. Print mode, network state, speed,
 * volume, history and the RFID queries return fixed answers without any I/O.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import info.PrinterInformation;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 打印机信息提供者
 * 负责获取打印机的各种信息（版本、序列号、状态等）
 */
public class PrinterInfoProvider implements PrinterInfoGetter {

	@Override
	public int getAreaCode(OutputStream os, InputStream is, Callback callback) {
		byte[] response = PrinterDataExchange.readStatusResponse(os, is);
		// Unlike the other queries, areaCodeCommand is not handed to the exchange; it only locates
		// the area-code frame inside the status reply, which bytesToUint16 turns into an unsigned
		// value.
		return ResponseParser.bytesToUint16(ResponseParser.extractFrame(response,
				ProtocolConstants.areaCodeCommand));
	}

	@Override
	public int getAutoShutDownTime(OutputStream os, InputStream is, Callback callback) {
		byte[] response = PrinterDataExchange.sendFrameRetrying(os, is, ProtocolConstants.autoShutDownCommand, 8, callback, false);
		return ResponseParser.findStatusByte(6, response);
	}

	@Override
	public int getLabelType(OutputStream os, InputStream is, Callback callback) {
		return PrinterDataExchange.sendPayloadStatusCode(os, is, ProtocolConstants.labelTypeCommand, 8, callback, false);
	}

	@Override
	public int getPrintMode(OutputStream os, InputStream is, Callback callback) {
		return 1;
	}

	@Override
	public String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback callback) {
		// 低版本的打印机并不支持查询蓝牙地址，则直接返回 UNSUPPORT 错误
		if (JCPrinter.printerInfo.getVersionNumber() < 4.01) {
			// The version limit is compared as a double, so 4.0 is refused with -3 while 4.01 goes
			// on to query the printer.
			return "-3";
		}
		byte[] response = PrinterDataExchange.sendPayloadAlternate(os, is, ProtocolConstants.bluetoothAddressCommand, 13, callback,
				false);
		// Checks run in order: an error frame means -3, an rfidCountCommand frame means -2, a
		// missing address frame means -1; only then is the payload formatted as a MAC address.
		if (ResponseParser.containsSequence(response, ProtocolConstants.errorFrame)) {
			return "-3";
		}
		if (ResponseParser.containsSequence(response, ProtocolConstants.rfidCountCommand)) {
			return "-2";
		}
		byte[] content = ResponseParser.extractFrame(response, ProtocolConstants.bluetoothAddressCommand);
		return content == null ? "-1" : ResponseParser.formatMacAddress(content);
	}

	@Override
	public int getPrinterDensity(OutputStream os, InputStream is, Callback callback) {
		return PrinterDataExchange.sendPayloadAndCheck(os, is, ProtocolConstants.printerDensityCommand, 8, callback, false);
	}

	@Override
	public int getPrinterElectricity(OutputStream os, InputStream is, Callback callback) {
		byte[] response = PrinterDataExchange.sendPayloadForReply(os, is, ProtocolConstants.electricityCommand, 8, callback, false);
		return ResponseParser.findStatusByte(9, response);
	}

	@Override
	public String getPrinterHardWareVersion(OutputStream os, InputStream is, Callback callback) {
		byte[] response = PrinterDataExchange.sendPayloadReadBack(os, is, ProtocolConstants.hardwareVersionCommand, 9, callback, false);
		// A missing hardware-version frame gives -1; this query makes no error-frame check before
		// extracting.
		byte[] info = ResponseParser.extractFrame(response, ProtocolConstants.hardwareVersionCommand);
		return info == null ? "-1" : ResponseParser.decodeTwoByteDecimal(info, false);
	}

	@Override
	public PrinterInformation getPrinterInformation(OutputStream os, InputStream is, Callback callback) {
		// 低版本的打印机并不支持，则直接返回 UNSUPPORT 错误
		if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 4.01) {
			// Old firmware gets a new PrinterInformation whose status code is -3, without any
			// exchange with the printer.
			PrinterInformation printerInformation = new PrinterInformation();
			printerInformation.setStatusCode(-3);
			return printerInformation;
		}
		PrinterInformation printerInformation = new PrinterInformation();
		byte[] response = PrinterDataExchange.readInfoData(os, is, callback, false);
		// The same error-then-rfidCount checks as the Bluetooth query decide -3 and -2 before the
		// whole reply is handed to parseRfidInfo.
		if (ResponseParser.containsSequence(response, ProtocolConstants.errorFrame)) {
			printerInformation.setStatusCode(-3);
			return printerInformation;
		}
		if (ResponseParser.containsSequence(response, ProtocolConstants.rfidCountCommand)) {
			printerInformation.setStatusCode(-2);
			return printerInformation;
		}
		return ResponseParser.parseRfidInfo(response, false);
	}

	@Override
	public int getPrinterLanguage(OutputStream os, InputStream is, Callback callback) {
		byte[] response = PrinterDataExchange.sendPayloadReadAll(os, is, ProtocolConstants.languageCommand, 8, callback, false);
		return ResponseParser.findStatusByte(5, response);
	}

	@Override
	public int getPrinterNetworkState(OutputStream os, InputStream is, Callback callback) {
		return -3;
	}

	@Override
	public String getPrinterSn(OutputStream os, InputStream is, Callback callback) {
		// Serial numbers need firmware 2.0 or later, so 1.9 returns -3 and 2.0 proceeds.
		if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 2.0) {
			return "-3";
		}
		byte[] response = PrinterDataExchange.sendPayloadOptionSize(os, is, ProtocolConstants.serialNumberCommand, 12, callback, false);
		if (ResponseParser.containsSequence(response, ProtocolConstants.errorFrame)) {
			return "-3";
		}
		byte[] raw = ResponseParser.extractFrame(response, ProtocolConstants.serialNumberCommand);
		if (raw == null) {
			return "-1";
		}
		// toHexUuid gets the flag true below firmware 5.0 and false from 5.0 on, so firmware 4.5
		// passes true and 5.0 passes false.
		if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 5.0) {
			return ResponseParser.toHexUuid(raw, true);
		} else {
			return ResponseParser.toHexUuid(raw, false);
		}
	}

	@Override
	public String getPrinterSoftWareVersion(OutputStream os, InputStream is, Callback callback) {
		byte[] response = PrinterDataExchange.sendPayloadWithCount(os, is, ProtocolConstants.softwareVersionCommand, 9, callback, false);
		if (ResponseParser.containsSequence(response, ProtocolConstants.errorFrame)) {
			return "-3";
		}
		// An error frame gives -3 and a missing version frame -1; otherwise
		// decodeTwoByteDecimalAlt formats the payload, while the hardware version uses
		// decodeTwoByteDecimal.
		byte[] value = ResponseParser.extractFrame(response, ProtocolConstants.softwareVersionCommand);
		return value == null ? "-1" : ResponseParser.decodeTwoByteDecimalAlt(value, false);
	}

	@Override
	public int getVolumeLevel(OutputStream os, InputStream is, Callback callback) {
		return -3;
	}

	@Override
	public int getPrinterSpeed(OutputStream os, InputStream is, Callback callback) {
		return -3;
	}

	@Override
	public boolean isSupportGetPrinterHistory() {
		return false;
	}

	@Override
	
	public HashMap getPrintingHistory(OutputStream os, InputStream is, Callback callback) {
		// History is not offered: the map holds -3 under rfidHistoryMetresStatusCode and an empty
		// list under rfidHistoryMetres, in line with isSupportGetPrinterHistory returning false.
		ArrayList metres = new ArrayList();
		HashMap map = new HashMap(2);
		map.put("rfidHistoryMetresStatusCode", -3);
		map.put("rfidHistoryMetres", metres);
		return map;
	}

	@Override
	
	public List getPrinterRfidParameters(OutputStream os, InputStream is, Callback callback, String code) {
		ArrayList list = new ArrayList();
		// The list holds exactly one map, the fixed unsupported answer built by
		// getPrinterRfidParameter; the code argument is passed through to it.
		HashMap stringIntegerHashMap = getPrinterRfidParameter(os, is, callback, code);
		list.add(stringIntegerHashMap);
		return list;
	}

	@Override
	public HashMap getPrinterRfidParameter(OutputStream os, InputStream is, Callback callback, String code) {
		// Text fields are empty strings and numeric fields share one boxed -3, so every RFID value
		// reads as unsupported.
		HashMap map = new HashMap(7);
		map.put("RfidUuid", "");
		map.put("RfidBarCode", "");
		map.put("RfidBatchSerialNumber", "");
		Integer unsupported = -3;
		map.put("RfidAllPaperMetres", unsupported);
		map.put("RfidUsedPaperMetres", unsupported);
		map.put("RfidConsumablesType", unsupported);
		map.put("RfidDefaultState", unsupported);
		return map;
	}

	@Override
	public boolean isSupportGetPrinterSuccessRfid() {
		return false;
	}

	@Override
	public HashMap getPrinterRfidSuccessTimes(OutputStream os, InputStream is, Callback callback) {
		// Each of the three RFID read counters is reported as -3.
		HashMap map = new HashMap(3);
		Integer unsupported = -3;
		map.put("RfidDefaultState", unsupported);
		map.put("RfidReadTotalNumber", unsupported);
		map.put("RfidReadSuccessNumber", unsupported);
		return map;
	}

	@Override
	public boolean isSupportSetMaterial() {
		return false;
	}

	@Override
	public boolean isPrinterSupportrWriteRfid() {
		return false;
	}
}
