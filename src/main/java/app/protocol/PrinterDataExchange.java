/*
 * Runs command/reply exchanges with a printer over a pair of byte streams, where each command is a
 * frame of 0x55 0x55, a command byte, a length byte, the data, an XOR checksum and 0xAA 0xAA. Each
 * public sender builds or picks a frame and passes it to one of several retry loops. A loop drains
 * stale input with readAndValidateFrame, writes through writeData, waits up to about 500 ms with
 * waitForData, reads through readInto/readChunk, then checks the reply for an expected sequence,
 * an error frame or an error-code frame. The loops report results differently: some return raw
 * reply bytes, some return small codes such as 0, -1, -2, -3 or -4, and some throw
 * JCPrinter.PrinterException with a code refined by mapErrorCode. Attempt counts come from the
 * shared sRepeatRequestCounts, from a caller-supplied count, or from a fixed 15. writeData and
 * readChunk are static synchronized, but a whole exchange is serialized on sendDataLock only where
 * a caller takes that lock.
 */
package app.protocol;

import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.printer.PrintLogger;
import app.printer.ProtocolConstants;
import app.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 打印机数据交互协议
 */
public class PrinterDataExchange {
    /**
     * Declared volatile, so a value set on one thread is seen by other threads that read it
     * without taking a lock.
     */
    public static volatile boolean sCancelJob;
    /**
     * Attempt limit that most retry loops here read in their loop condition, so a change takes
     * effect even in loops already running. With the default of 10 and about 500 ms of waiting per
     * attempt, a silent exchange in the simple loops ends after roughly five seconds.
     * sendFrameAndWait uses a fixed 15 instead, and methods that take a repeatCount use the
     * caller's value.
     */
    public static int sRepeatRequestCounts = 10;
    /**
     * Lock held around a whole write-then-read exchange by requestWaitPageNumber,
     * sendParamCommandO, exchangeFrame, sendPrintEnd and sendPrintStartWithCount. Other senders do
     * not take it, so their exchanges can interleave with these.
     */
    public static final Object sendDataLock = new Object();

    /**
     * 查询等待打印的页码
     *
     * @param out 输出流对象
     * @param in  输入流对象
     * @return 打印机返回的数据
     */
    public static byte[] requestWaitPageNumber(OutputStream out, InputStream in) {
        // When no reply arrives, or on IOException, this 30-byte array is what the caller gets
        // back. After a silent exchange it is still all zeros.
        byte[] printMessageBuffer = new byte[30];
        try {
            // sendAndWaitSimple makes exactly one attempt and does not drain stale input first.
            // Holding the lock keeps the other locked senders from writing between this command
            // and its reply.
            synchronized (sendDataLock) {
                return sendAndWaitSimple(out, in, printMessageBuffer, ProtocolConstants.waitPageNumberCommand, ProtocolConstants.progressFrameHeader);
            }
        } catch (IOException e) {
            PrintLogger.debug("DataSend", "printWaitPageNumber", "IOException:" + e.getMessage());
            e.printStackTrace();
        }

        return printMessageBuffer;
    }

    /**
     * 发送15号帧并读取全部回复
     *
     * @param out 输出流对象
     * @param in  输入流对象
     * @return 打印机返回的数据
     */
    public static byte[] readStatusResponse(OutputStream out, InputStream in) {
        // The 20 bytes first act as the drain target for readAndValidateFrame. If no reply follows
        // the write, this same array is returned, holding either a leftover complete frame or
        // zeros.
        byte[] buffer = new byte[20];
        byte[] data = ErrorPatterns.frameById(15);
        try {
            readAndValidateFrame(in, buffer);
            writeData(out, data);
            // A single attempt with no pattern check. Whatever arrives is read into an array sized
            // by available() at that moment, so the result length follows the reply length rather
            // than a fixed size.
            if (!waitForData(in)) return buffer;
            buffer = new byte[in.available()];
            readInto(in, buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * 指令发送
     *
     * @param out             输出流对象
     * @param in              输入流对象
     * @param typeSize        期望的回复
     * @param effectiveNumber 比对的字节数
     * @param printCallback   回调接口
     * @param stopCallback    是否回调收到的数据
     * @return result
     */
    public static byte[] sendFrameRetrying(OutputStream out, InputStream in, byte[] typeSize, int effectiveNumber, Callback printCallback, boolean stopCallback) {
        // The retries come from sendFrameAndWait's fixed 15 attempts. This array is only the first
        // drain buffer and the IOException fallback; a received reply comes back in a freshly
        // sized array.
        byte[] printMessageBuffer = new byte[20];

        try {
            return sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(7), typeSize, effectiveNumber, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return printMessageBuffer;
    }

    /**
     * 发送检测指令A
     *
     * @param num           参数值
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @param stopCallback  是否回调收到的数据
     * @return state
     */
    public static int sendParamCommandA(int num, OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte aByte = (byte) num;
        // One data byte, and the checksum is command ^ length ^ data. For example, num = 5 gives
        // 0x27 ^ 0x01 ^ 0x05 = 0x23, so the frame is 55 55 27 01 05 23 AA AA. Only the low 8 bits
        // of num are sent.
        byte[] command = {0x55, 0x55, 0x27, 1, aByte, (byte) (0x27 ^ 0x01 ^ aByte), (byte) 0xAA, (byte) 0xAA};
        byte[] printMessageStateByte = new byte[20]; // 收到打印机的返回的数据
        try {
            // The result is 0 when memoryCommand is found in the reply, -1 for memoryAltCommand or
            // when every attempt passes without a match, -3 for an error frame and -2 for an
            // error-code frame. IOException is also reported as -1, so refusal, timeout and a
            // stream failure look alike.
            return sendAndMatchResponse(out, in, printMessageStateByte, command, ProtocolConstants.memoryCommand, ProtocolConstants.memoryAltCommand, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 打印状态查询
     *
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @param stopCallback  是否回调收到的数据
     * @return status
     */
    public static int sendQueryCommand(OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte[] printMessageStateByte = new byte[20];
        try {
            // Two more reply variants count as success besides statusReply, so only errorCodeFrame
            // (-2), statusRefuse (-1) or running out of attempts (-1) give a non-zero code.
            // errorCodeFrame is passed in as the error reply and is checked before the refusal.
            return sendAndMatchStatusReply(out, in, printMessageStateByte, ProtocolConstants.statusCommand, ProtocolConstants.statusReply, ProtocolConstants.statusRefuse, ProtocolConstants.errorCodeFrame, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 发送1号帧并取回复中的状态字节
     *
     * @param out                   输出流对象
     * @param in                    输入流对象
     * @param elementSizeOfDataByte 期望的回复
     * @param typeSize              比对的字节数
     * @param printCallback         回调接口
     * @param stopCallback          是否回调收到的数据
     * @return result
     */
    public static int sendPayloadAndCheck(OutputStream out, InputStream in, byte[] elementSizeOfDataByte, int typeSize, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            byte[] bytes = sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(1), elementSizeOfDataByte, typeSize, printCallback, stopCallback);
            // A timed-out exchange still reaches findStatusByte, because sendFrameAndWait returns
            // a buffer instead of failing. The selector is 0 here, against 1 for the frame-2
            // sender and 2 for the frame-3 sender.
            return ResponseParser.findStatusByte(0, bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 发送检测指令O
     *
     * @param num           参数值
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @param stopCallback  是否回调收到的数据
     * @return result
     */
    public static int sendParamCommandO(int num, OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        // Adding 256 turns -1 into 255, for example. The byte cast below keeps the same low 8 bits
        // either way, so the data byte sent for -1 is 0xFF.
        if (num < 0) {
            num += 256;
        }
        byte aByte = (byte) num;
        byte[] command = {0x55, 0x55, 0x21, 1, aByte, (byte) (0x21 ^ 0x01 ^ aByte), (byte) 0xAA, (byte) 0xAA};
        byte[] printMessageByte = new byte[20]; // 收到打印机的返回的数据
        try {
            // The lock spans the whole exchange, so locked senders such as sendPrintEnd or
            // exchangeFrame cannot write between this command and its reply. IOException is
            // swallowed and reported as -1, which differs from the -4 that sendAndCheckResult
            // gives when it runs out of attempts.
            synchronized (sendDataLock) {
                return sendAndCheckResult(out, in, printMessageByte, command, ProtocolConstants.printModeCommand, ProtocolConstants.printModeOffCommand, printCallback, stopCallback);
            }
        } catch (IOException ignored) {
        }
        return -1;
    }

    /**
     * 发送10号帧
     *
     * @param out                   输出流对象
     * @param in                    输入流对象
     * @param elementSizeOfDataByte 期望的回复
     * @param typeSize              比对的字节数
     * @param printCallback         回调接口
     * @param stopCallback          是否回调收到的数据
     * @return byte[]
     */
    public static byte[] sendPayloadForReply(OutputStream out, InputStream in, byte[] elementSizeOfDataByte, int typeSize, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            // The raw reply array from sendFrameAndWait is returned. A reply that matched none of
            // its patterns is zeroed before the next attempt, so a zero-filled result marks an
            // exchange that did not match.
            return sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(10), elementSizeOfDataByte, typeSize, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return printMessageBuffer;
    }

    /**
     * 发送12号帧
     *
     * @param out                   输出流对象
     * @param in                    输入流对象
     * @param elementSizeOfDataByte 期望的回复
     * @param typeSize              比对的字节数
     * @param printCallback         回调接口
     * @param stopCallback          是否回调收到的数据
     * @return byte[]
     */
    public static byte[] sendPayloadReadBack(OutputStream out, InputStream in, byte[] elementSizeOfDataByte, int typeSize, Callback printCallback, boolean stopCallback) {
        // Same exchange as the frame-10 sender; only the frame from ErrorPatterns.frameById(12)
        // differs. The expected bytes and the compare count decide which reply ends the 15
        // attempts.
        byte[] printMessageBuffer = new byte[20];
        try {
            return sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(12), elementSizeOfDataByte, typeSize, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return printMessageBuffer;
    }

    /**
     * 发送3号帧并取回复中的状态字节
     *
     * @param out             输出流对象
     * @param in              输入流对象
     * @param printMessageCmd 期望的回复
     * @param typeSize        比对的字节数
     * @param printCallback   回调接口
     * @param stopCallback    是否回调收到的数据
     * @return result
     */
    public static int sendPayloadStatusCode(OutputStream out, InputStream in, byte[] printMessageCmd, int typeSize, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            byte[] bytes = sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(3), printMessageCmd, typeSize, printCallback, stopCallback);
            // Selector 2 is applied to the returned bytes whether they hold a matching reply, an
            // error frame or zeros.
            return ResponseParser.findStatusByte(2, bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 发送0x8E参数指令
     */
    public static int sendSpecialCommand(int num, OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte aByte = (byte) num;
        // 0x8e is above 127, so it is cast to byte. The checksum is computed in int and then cast,
        // so num = 0 gives 0x8e ^ 0x01 ^ 0x00 = 0x8f.
        byte[] command = {0x55, 0x55, (byte) 0x8e, 1, aByte, (byte) (0x8e ^ 0x01 ^ aByte), (byte) 0xAA, (byte) 0xAA};
        // The 30-byte size only affects the initial drain, because sendAndMatchResponse reads each
        // reply into an array sized by available().
        byte[] printMessageBuffer = new byte[30]; // 收到打印机的返回的数据
        try {
            return sendAndMatchResponse(out, in, printMessageBuffer, command, ProtocolConstants.rfidCountAltCommand, ProtocolConstants.rfidCountAlt2Command, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 发送检测指令#
     *
     * @param num           参数值
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @param stopCallback  是否回调收到的数据
     * @return result
     */
    public static int sendIndexedCommand(int num, OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte aByte = (byte) num;
        // Example: num = 2 gives the checksum 0x23 ^ 0x01 ^ 0x02 = 0x20 and the frame 55 55 23 01
        // 02 20 AA AA.
        byte[] command = {0x55, 0x55, 0x23, 0x01, aByte, (byte) (0x23 ^ 0x01 ^ aByte), (byte) 0xAA, (byte) 0xAA};
        byte[] printMessageByte = new byte[20];// 收到打印机的返回的数据
        try {
            // sendAndCheckResult returns -4 when attempts run out, so here a timeout can be told
            // apart from the -1 of a dataPrepareSecondCommand reply.
            return sendAndCheckResult(out, in, printMessageByte, command, ProtocolConstants.dataPrepareAltCommand, ProtocolConstants.dataPrepareSecondCommand, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 发送6号帧
     *
     * @param out             输出流对象
     * @param in              输入流对象
     * @param typeSize        期望的回复
     * @param effectiveNumber 比对的字节数
     * @param printCallback   回调接口
     * @param stopCallback    是否回调收到的数据
     * @return byte[]
     */
    public static byte[] sendPayloadReadAll(OutputStream out, InputStream in, byte[] typeSize, int effectiveNumber, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            // Frame 6 goes out through the 15-attempt loop. The typeSize argument is the expected
            // reply and effectiveNumber is the count handed to containsValidFrame.
            return sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(6), typeSize, effectiveNumber, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return printMessageBuffer;
    }

    /**
     * 参数设置指令 -- &
     */
    public static int sendStatusCommand(int num, OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte aByte = (byte) num;
        // Example: num = 1 gives the checksum 0x26 ^ 0x01 ^ 0x01 = 0x26.
        byte[] command = {0x55, 0x55, 0x26, 0x01, aByte, (byte) (0x26 ^ 0x01 ^ aByte), (byte) 0xAA, (byte) 0xAA};
        byte[] printMessageByte = new byte[20]; // 收到打印机的返回的数据
        try {
            // sendAndMatchStatus has no -2 branch, so an error-code frame is zeroed and retried
            // like any unmatched reply. The swallowed IOException gives -1, the same value as a
            // copiesAltCommand refusal.
            return sendAndMatchStatus(out, in, printMessageByte, command, ProtocolConstants.copiesCommand, ProtocolConstants.copiesAltCommand, printCallback, stopCallback);
        } catch (IOException ignored) {
        }
        return -1;
    }

    /**
     * 读取历史记录
     *
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @param stopCallback  是否回调收到的数据
     * @return result
     */
    public static byte[] readHistoryStrips(OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte[] recvResponseBuffer = new byte[0];
        try {
            // readMultiPartData returns the joined parts once a closing part arrives, and the raw
            // reply when an error frame or error-code frame shows up. It returns an empty array
            // when history ends without a closing part. The zero-length array above serves only as
            // the IOException fallback.
            return readMultiPartData(out, in, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return recvResponseBuffer;
    }

    /**
     * 读取页面数据
     *
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @param stopCallback  是否回调收到的数据
     * @return result
     */
    public static byte[] readPageData(OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        // 80 bytes, so a reply arriving in several chunks can be assembled in place by
        // sendAndCollectResponse. Starting at index 0, a frame with a payload over 73 bytes (73 +
        // 7 = 80) cannot be recognised as complete.
        byte[] printModeByte = new byte[80];
        try {
            return sendAndCollectResponse(out, in, printModeByte, ProtocolConstants.widthCommand, ProtocolConstants.heightCommand, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return printModeByte;
    }

    /**
     * 读取详细状态
     *
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @param stopCallback  是否回调收到的数据
     * @return result
     */
    public static byte[] readPageDataAlt(OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte[] printModeByte = new byte[80];
        try {
            // Same collection logic as readPageData, with paperModeCommand sent and
            // paperEndCommand as the expected reply.
            return sendAndCollectResponse(out, in, printModeByte, ProtocolConstants.paperModeCommand, ProtocolConstants.paperEndCommand, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return printModeByte;
    }

    /**
     * 发送指令并比对成功/拒绝回复
     *
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @param stopCallback  是否回调收到的数据
     * @return result
     */
    public static int sendAndMatchPrintCopy(OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            // memoryCommand is the outgoing frame here, while sendParamCommandA accepts the same
            // constant as its success reply. rfidWriteCommand counts as success and
            // rfidWriteAltCommand as refusal.
            return sendAndMatchResponse(out, in, printMessageBuffer, ProtocolConstants.memoryCommand, ProtocolConstants.rfidWriteCommand, ProtocolConstants.rfidWriteAltCommand, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 发送11号帧
     */
    public static byte[] sendPayloadOptionSize(OutputStream out, InputStream in, byte[] typeSize, int effectiveNumber, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            // Single-read variant. The reply is taken from one available() snapshot per attempt
            // and passed to containsValidFrame with the given compare count.
            return sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(11), typeSize, effectiveNumber, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return printMessageBuffer;
    }

    /**
     * 发送11号帧，按完整帧收取回复
     */
    public static byte[] sendPayloadOptionCollect(OutputStream out, InputStream in, byte[] elementSizeOfDataByte, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            // Unlike sendPayloadOptionSize, this gathers chunks until a whole 55 55 … AA AA frame
            // fits in the 20-byte buffer. A reply payload over 13 bytes (13 + 7 = 20) therefore
            // never completes, and each attempt runs its full polling time.
            return sendAndCollectResponse(out, in, printMessageBuffer, ErrorPatterns.frameById(11), elementSizeOfDataByte, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return printMessageBuffer;
    }

    /**
     * 发送9号帧
     *
     * @param out             输出流对象
     * @param in              输入流对象
     * @param typeSize        期望的回复
     * @param effectiveNumber 比对的字节数
     * @param printCallback   回调接口
     * @param stopCallback    是否回调收到的数据
     * @return byte[]
     */
    public static byte[] sendPayloadWithCount(OutputStream out, InputStream in, byte[] typeSize, int effectiveNumber, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            // Frame 9 goes out with up to 15 attempts; the fallback 20-byte array is returned only
            // on IOException.
            return sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(9), typeSize, effectiveNumber, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return printMessageBuffer;
    }

    /**
     * 发送2号帧并取回复中的状态字节
     */
    public static int sendPayloadResultCode(OutputStream out, InputStream in, byte[] elementSizeOfDataByte, int typeSize, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            byte[] bytes = sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(2), elementSizeOfDataByte, typeSize, printCallback, stopCallback);
            // Selector 1 is applied to whatever sendFrameAndWait produced, including a zero-filled
            // buffer after a timeout.
            return ResponseParser.findStatusByte(1, bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 发送0x22参数指令
     */
    public static int sendSettingCommand(int num, OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte aByte = (byte) num;
        // Example: num = 0x10 gives 0x22 ^ 0x01 ^ 0x10 = 0x33 and the frame 55 55 22 01 10 33 AA
        // AA.
        byte[] command = {0x55, 0x55, 0x22, 0x01, aByte, (byte) (0x22 ^ 0x01 ^ aByte), (byte) 0xAA, (byte) 0xAA};
        byte[] printMessageByte = new byte[20];
        try {
            // densityAltCommand counts as success and dataPrepareCommand as refusal. Running out
            // of attempts also gives -1, like a refusal.
            return sendAndMatchResponse(out, in, printMessageByte, command, ProtocolConstants.densityAltCommand, ProtocolConstants.dataPrepareCommand, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 发送8号帧，按完整帧收取回复
     *
     * @param out                   输出流对象
     * @param in                    输入流对象
     * @param elementSizeOfDataByte 期望的回复
     * @param printCallback         回调接口
     * @param stopCallback          是否回调收到的数据
     * @return byte[]
     */
    public static byte[] sendPayloadReadReply(OutputStream out, InputStream in, byte[] elementSizeOfDataByte, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            // The reply is collected chunk by chunk into 20 bytes, so only frames with a payload
            // of up to 13 bytes are recognised as complete.
            return sendAndCollectResponse(out, in, printMessageBuffer, ErrorPatterns.frameById(8), elementSizeOfDataByte, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return printMessageBuffer;
    }

    /**
     * 发送0x2E指令，不回调收到的数据
     *
     * @param num           参数值
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @return state 状态码
     */
    public static int sendCommandWithoutRetry(int num, OutputStream out, InputStream in, Callback printCallback) {
        byte aByte = (byte) num;
        // Example: num = 1 gives the checksum 0x2e ^ 0x01 ^ 0x01 = 0x2e.
        byte[] command = {0x55, 0x55, 0x2e, 0x01, aByte, (byte) (0x2e ^ 0x01 ^ aByte), (byte) 0xaa, (byte) 0xaa};
        byte[] printMessageBuffer = new byte[20];
        try {
            // stopCallback is fixed to false, so replies are never dispatched to printCallback.
            // The number of attempts still follows sRepeatRequestCounts.
            return sendAndCheckResult(out, in, printMessageBuffer, command, ProtocolConstants.pageCountCommand, ProtocolConstants.pageCountAltCommand, printCallback, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 状态检测指令
     *
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @param stopCallback  是否回调收到的数据
     * @return status
     */
    public static int sendCheckCommand(OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            // rfidWriteCommand is the success reply and errorCodeFrame is the refusal pattern. An
            // error-code reply therefore comes back from sendAndMatchStatus as -1, which includes
            // timeouts too.
            int status = sendAndMatchStatus(out, in, printMessageBuffer, ProtocolConstants.heartbeatCommand, ProtocolConstants.rfidWriteCommand, ProtocolConstants.errorCodeFrame, printCallback, stopCallback);
            // -1 is remapped to -2, so the caller sees 0 for success, -3 for an error frame and -2
            // for refusal or timeout.
            if (-1 == status) {
                return -2;
            }
            return status;
        } catch (IOException e) {
            // An I/O failure is reported as the value 0x1600 rather than thrown.
            return 0x1600;
        }
    }

    /**
     * 发送打印指令
     *
     * @param out           输出流对象
     * @param in            输入流对象
     * @param printCallback 回调接口
     * @return state
     */
    public static int sendWithPrintCallback(OutputStream out, InputStream in, PrintCallback printCallback) {
        byte[] recvResponseBuffer = new byte[20];
        try {
            // sendWithCallbackCheck checks printCallback only against null. With null, error codes
            // and error frames in a fresh reply are neither thrown nor reported; data already
            // waiting before the write is still checked. The result is 0 for printReply, -3 for an
            // error frame, 5632 when attempts run out and -1 on IOException, while printer error
            // codes escape as PrinterException.
            return sendWithCallbackCheck(out, in, printCallback, recvResponseBuffer, ProtocolConstants.printCommand, ProtocolConstants.printReply);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 接收数据
     */
    public static int readInto(InputStream in, byte[] buffer) throws IOException {
        // Reads from offset 0 across the whole array and overwrites earlier content from the
        // start. readChunk returns 0 without blocking when nothing is available, so 0 here means
        // "no data yet".
        return readChunk(in, buffer, 0, buffer.length);
    }

    /**
     * 根据发送的指令细化错误码
     */
    public static int mapErrorCode(int errorCode, byte[] printCode) {

        // Only the generic codes 0x600 and 0x1600 are refined, and only when the command equals
        // one of four constants byte for byte (Arrays.equals). Any other code or command passes
        // through unchanged. Example: 0x600 with pageEndCommand becomes 0x608.
        if (errorCode == 0x600) {
            if (Arrays.equals(printCode, ProtocolConstants.cancelCommand)) {
                errorCode = 0x606;
            } else if (Arrays.equals(printCode, ProtocolConstants.rfidTagAltCommand)) {
                errorCode = 0x607;
            } else if (Arrays.equals(printCode, ProtocolConstants.pageEndCommand)) {
                errorCode = 0x608;
            } else if (Arrays.equals(printCode, ProtocolConstants.endCommand)) {
                errorCode = 0x609;
            }
        }
        // Runs after the 0x600 block. A refined value 0x606–0x609 never equals 0x1600, so at most
        // one block changes the code. Example: 0x1600 with endCommand becomes 0x1608.
        if (errorCode == 0x1600) {
            if (Arrays.equals(printCode, ProtocolConstants.cancelCommand)) {
                errorCode = 0x1609;
            } else if (Arrays.equals(printCode, ProtocolConstants.rfidTagAltCommand)) {
                errorCode = 0x1605;
            } else if (Arrays.equals(printCode, ProtocolConstants.pageEndCommand)) {
                errorCode = 0x1606;
            } else if (Arrays.equals(printCode, ProtocolConstants.endCommand)) {
                errorCode = 0x1608;
            }
        }
        return errorCode;
    }

    /**
     * 有数据时读取一段数据
     */
    public static synchronized int readChunk(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        // Static synchronized, so it shares the class monitor with writeData: a read and a write
        // from different threads never overlap, though whole exchanges can still interleave. The
        // available() guard keeps read from blocking on an idle stream.
        if (in.available() <= 0) {
            return 0;
        }
        int read = in.read(buffer, offset, length);
        // Logs the entire buffer rather than only the bytes this call read, so the dump also shows
        // earlier chunks and zero padding.
        PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "readData", String.format("SDK\u6d4b\u8bd5-receive data %s", ByteUtils.bytesToHex(buffer)));
        return read;
    }

    /**
     * 发送取消指令
     */
    public static int sendCancelCommand(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];
        try {
            // cancelAltCommand ends the exchange with 0. rfidUuidCommand is treated as a busy
            // reply, so the method waits 500 ms and resends. Running out of attempts returns
            // 0x1609, which is 5632 (0x1600) refined for cancelCommand; printer error codes are
            // thrown, refined the same way.
            return sendWithRefuseHandling(sRepeatRequestCounts, out, in, buffer, ProtocolConstants.cancelCommand, ProtocolConstants.cancelAltCommand, ProtocolConstants.rfidUuidCommand);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 重复发送指令，收到第一份回复后即停止
     */
    public static byte[] sendAndWaitProgress(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expected) throws IOException {
        for (int attempt = 0; attempt < sRepeatRequestCounts; attempt++) {
            // The 10 ms pause comes before every write, including the first.
            SystemClock.sleep(10L);
            writeData(out, command);
            if (waitForData(in)) {
                clearBuffer(buffer);
                // If readInto gets nothing even though waitForData saw data, the attempt counts as
                // silent and the command is sent again.
                if (readInto(in, buffer) > 0) {
                    if (ResponseParser.containsSequence(buffer, expected)) {
                        return buffer;
                    }
                    if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                        return buffer;
                    }
                    if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorCodeFrame)) {
                        return buffer;
                    }
                    if (ResponseParser.containsSequence(buffer, ProtocolConstants.acknowledgeReply)) {
                        return buffer;
                    }
                    // Any non-empty reply that matches none of the four patterns stops the retries
                    // at once. The buffer is then zeroed below, so an unrecognised reply and
                    // silence both reach the caller as zeros.
                    break;
                }
            }
        }
        clearBuffer(buffer);
        return buffer;
    }

    /**
     * 读走残留数据，不是完整帧时清空缓冲区
     */
    public static void readAndValidateFrame(InputStream in, byte[] buffer) throws IOException {
        int length = buffer.length;
        // A null stream leaves the buffer as it was, including any earlier content, rather than
        // zeroing it.
        if (in == null) {
            return;
        }
        // Removes up to buffer.length bytes of leftover input before a new command, so an old
        // reply is not taken as the answer to it. Anything beyond that many bytes stays in the
        // stream.
        if (in.available() > 0) {
            readInto(in, buffer);
            byte[] frameTail = {-86, -86};
            // The data is kept when both the 55 55 header and the AA AA tail (-86 is 0xAA) appear
            // somewhere in what was read. Their order and position are not checked; otherwise the
            // whole buffer is zeroed.
            if (ResponseParser.containsSequence(buffer, new byte[]{85, 85}) && ResponseParser.containsSequence(buffer, frameTail)) {
                return;
            }
            for (int i = 0; i < length; i++) {
                buffer[i] = 0;
            }
        } else {
            for (int i = 0; i < length; i++) {
                buffer[i] = 0;
            }
        }
    }

    /**
     * 发送帧并等待与期望回复前若干字节相符的数据，最多15次
     */
    public static byte[] sendFrameAndWait(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expected, int compareLength,
            Callback printCallback, boolean stopCallback) throws IOException {
        // Fixed at 15 attempts, independent of sRepeatRequestCounts. Each attempt drains, writes
        // the frame again and waits up to about 500 ms.
        for (int attempt = 0; attempt < 15; attempt++) {
            readAndValidateFrame(in, buffer);
            writeData(out, command);
            if (waitForData(in)) {
                // The local buffer is replaced by an array sized to the bytes available right now,
                // and the caller's array is no longer written. Bytes that arrive after this sample
                // stay in the stream for the next drain.
                buffer = new byte[in.available()];
                readInto(in, buffer);
                if (stopCallback) {
                    // Dispatch happens before matching, so the callback sees every reply,
                    // including ones that are then discarded and retried.
                    PortWriter.dispatchFrame(buffer, printCallback);
                }
                // containsValidFrame receives expected and compareLength. An error frame or
                // error-code frame also ends the loop, and the caller has to tell the three cases
                // apart from the returned bytes.
                if (ResponseParser.containsValidFrame(buffer, expected, compareLength)) {
                    return buffer;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                    return buffer;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorCodeFrame)) {
                    return buffer;
                }
                clearBuffer(buffer);
            }
        }
        return buffer;
    }

    /**
     * 组帧：55 55 指令 长度 数据 校验 AA AA，校验为指令、长度和数据的异或
     */
    public static byte[] buildFrame(byte command, byte[] data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int length = data.length;
        stream.write(85);
        stream.write(85);
        stream.write(command);
        // The checksum starts as command ^ length and folds in each data byte. Example: command
        // 0x70 with data {0x01, 0x02} gives 0x70 ^ 0x02 ^ 0x01 ^ 0x02 = 0x71, so the frame is 55
        // 55 70 02 01 02 71 AA AA.
        byte checksum = (byte) (command ^ length);
        // write(int) stores only the low 8 bits, so data of 256 bytes or more gets a wrapped
        // length byte. The byte cast of the checksum keeps the same low 8 bits of the length.
        stream.write(length);
        for (int i = 0; i < data.length; i++) {
            byte value = data[i];
            checksum ^= value;
            stream.write(value);
        }
        stream.write(checksum);
        // -86 is 0xAA written as a signed byte value, just as 85 above is 0x55.
        stream.write(-86);
        stream.write(-86);
        return stream.toByteArray();
    }

    /**
     * 发送指令并分段收取，直到收到完整帧
     */
    public static byte[] sendAndCollectResponse(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expected,
            Callback printCallback, boolean stopCallback) throws IOException {
        for (int attempt = 0; attempt < sRepeatRequestCounts; attempt++) {
            // Each attempt starts from a zeroed buffer and rewrites the command, which drops
            // partial data from the previous attempt. Stale input is not drained first.
            clearBuffer(buffer);
            writeData(out, command);
            int length = buffer.length;
            int received = 0;
            boolean complete = false;
            int payloadLength = 0;
            // Up to 50 polls. An idle poll sleeps 10 ms and a poll that reads data does not, so an
            // attempt gives up after about 500 ms without data.
            for (int poll = 0; poll < 50; poll++) {
                if (in == null) {
                    return buffer;
                }
                if (in.available() > 0) {
                    // Chunks are appended at offset received and limited to the space left. Once
                    // the buffer is full, further bytes stay in the stream.
                    received += readChunk(in, buffer, received, length - received);
                    // Scans each start offset for a frame. With the header at start, the length
                    // byte is at start+3, the data from start+4, the checksum at start+4+len and
                    // the two AA bytes at start+5+len and start+6+len. Example: len 2 at start 0
                    // gives tail = 6, then checks index 7 and, after tail += 2, index 8.
                    for (int start = 0; start < length; start++) {
                        int dataStart = start + 4;
                        if (dataStart > length) {
                            break;
                        }
                        if (buffer[start] == 85 && buffer[start + 1] == 85) {
                            payloadLength = ByteUtils.toUnsignedInt(buffer[start + 3]);
                        }
                        // Stops scanning once a frame of the last seen payload length (payload
                        // plus 7 framing bytes) would run past the buffer end from this start.
                        if (payloadLength + 7 + start > length) {
                            break;
                        }
                        int tail = dataStart + payloadLength;
                        if (buffer[tail + 1] == -86) {
                            tail += 2;
                            if (buffer[tail] == -86) {
                                complete = true;
                                break;
                            }
                        }
                    }
                    if (complete) {
                        break;
                    }
                } else {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (complete) {
                if (stopCallback) {
                    PortWriter.dispatchFrame(buffer, printCallback);
                }
                // Replies are checked in order: expected first, then an error frame, then an
                // error-code frame. Any of the three returns the buffer unchanged, so the caller
                // must inspect the bytes.
                if (ResponseParser.containsSequence(buffer, expected)) {
                    return buffer;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                    return buffer;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorCodeFrame)) {
                    return buffer;
                }
                clearBuffer(buffer);
            }
        }
        // If the last attempt's data never formed a complete frame, those partial bytes are
        // returned. A complete but unmatched frame was zeroed instead.
        return buffer;
    }

    /**
     * 发送状态指令并读取一次回复
     */
    public static byte[] readStatusFrame(OutputStream out, InputStream in) {
        byte[] buffer = new byte[20];
        try {
            // Takes the first reply with no content check. IOException becomes an unchecked
            // JCPrinter.PrinterException(5632), so callers see no checked exception.
            return sendAndReadOnce(out, in, buffer, ProtocolConstants.statusCommand);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * 发送指令，检查错误码和期望回复
     */
    public static int sendWithCallbackCheck(OutputStream out, InputStream in, PrintCallback printCallback, byte[] buffer, byte[] command,
            byte[] expected) throws IOException {
        for (int attempt = 0; attempt < sRepeatRequestCounts; attempt++) {
            // Input already waiting is checked before each write, so a late reply to the previous
            // attempt can end the loop without a resend. A non-zero parseErrorCode result always
            // throws here, whether or not printCallback is null.
            if (in.available() > 0) {
                readInto(in, buffer);
                int errorCode = PortWriter.parseErrorCode(buffer);
                if (errorCode != 0) {
                    throw new JCPrinter.PrinterException(errorCode);
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                    return -3;
                }
                if (ResponseParser.containsSequence(buffer, expected)) {
                    return 0;
                }
            }
            // Afterwards readAndValidateFrame drains any remaining leftovers into the same buffer,
            // keeping a complete-looking frame or zeroing it.
            readAndValidateFrame(in, buffer);
            writeData(out, command);
            if (waitForData(in)) {
                readInto(in, buffer);
                // The error code and error frame of the fresh reply are acted on only when a
                // callback is present. With null, such a reply is zeroed unless it also holds the
                // expected sequence, and the command is sent again.
                if (printCallback != null) {
                    int errorCode = PortWriter.parseErrorCode(buffer);
                    if (errorCode != 0) {
                        throw new JCPrinter.PrinterException(errorCode);
                    }
                    if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                        return -3;
                    }
                }
                if (ResponseParser.containsSequence(buffer, expected)) {
                    return 0;
                }
                clearBuffer(buffer);
            }
        }
        // After the last attempt 5632 is returned, not thrown. It is the same value as 0x1600.
        return 5632;
    }

    /**
     * 发送13号帧
     */
    public static byte[] sendPayloadAlternate(OutputStream out, InputStream in, byte[] typeSize, int effectiveNumber, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            // Frame 13 goes out through the 15-attempt loop; on IOException the 20-byte fallback
            // array is returned.
            return sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(13), typeSize, effectiveNumber, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
            return printMessageBuffer;
        }
    }

    /**
     * 发送指令，成功返回0，拒绝返回-1，异常返回-3
     */
    public static int sendAndMatchStatus(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] successReply, byte[] refuseReply,
            Callback printCallback, boolean stopCallback) throws IOException {
        for (int attempt = 0; attempt < sRepeatRequestCounts; attempt++) {
            readAndValidateFrame(in, buffer);
            writeData(out, command);
            if (waitForData(in)) {
                buffer = new byte[in.available()];
                readInto(in, buffer);
                if (stopCallback) {
                    PortWriter.dispatchFrame(buffer, printCallback);
                }
                // Success is tested first, so a reply that holds both the success and the refusal
                // sequences counts as success.
                if (ResponseParser.containsSequence(buffer, successReply)) {
                    return 0;
                }
                if (ResponseParser.containsSequence(buffer, refuseReply)) {
                    return -1;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                    return -3;
                }
                clearBuffer(buffer);
            }
        }
        // Running out of attempts gives -1, the same value as a refusal.
        return -1;
    }

    /**
     * 读取信息数据
     */
    public static byte[] readInfoData(OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte[] buffer = new byte[80];
        try {
            // 80 bytes of room, so an info reply frame can carry up to 73 payload bytes and still
            // be recognised as complete.
            return sendAndCollectResponse(out, in, buffer, ProtocolConstants.infoCommand, ProtocolConstants.infoReply, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * 发送指令，收到回复后读取一次即返回
     */
    public static byte[] sendAndReadOnce(OutputStream out, InputStream in, byte[] buffer, byte[] command) throws IOException {
        for (int attempt = 0; attempt < sRepeatRequestCounts; attempt++) {
            readAndValidateFrame(in, buffer);
            writeData(out, command);
            // Stops at the first attempt that gets any data; attempts repeat only on silence. The
            // read is not checked against any pattern, so error frames come back like normal
            // replies.
            if (waitForData(in)) {
                clearBuffer(buffer);
                readInto(in, buffer);
                break;
            }
        }
        // If every attempt is silent, the buffer holds what the last drain left: a leftover
        // complete-looking frame or zeros.
        return buffer;
    }

    /**
     * 发送14号帧
     */
    public static byte[] sendPayloadSupplement(OutputStream out, InputStream in, byte[] typeSize, int effectiveNumber, Callback printCallback, boolean stopCallback) {
        byte[] printMessageBuffer = new byte[20];
        try {
            // Frame 14 goes out through the 15-attempt loop; on IOException the 20-byte fallback
            // array is returned.
            return sendFrameAndWait(out, in, printMessageBuffer, ErrorPatterns.frameById(14), typeSize, effectiveNumber, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
            return printMessageBuffer;
        }
    }

    /**
     * 发送一次指令并读取回复，没有回复时清空缓冲区
     */
    public static byte[] exchangeFrame(OutputStream out, InputStream in, byte[] buffer, byte[] command) throws IOException {
        synchronized (sendDataLock) {
            // A single attempt under sendDataLock. When no reply arrives, the buffer is zeroed, so
            // a leftover frame kept by the drain is not returned as if it were the reply.
            readAndValidateFrame(in, buffer);
            writeData(out, command);
            if (waitForData(in)) {
                readInto(in, buffer);
            } else {
                clearBuffer(buffer);
            }
            return buffer;
        }
    }

    /**
     * 读取配置数据
     */
    public static byte[] readConfigData(OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte[] buffer = new byte[20];
        try {
            // The 20-byte buffer limits recognisable configuration replies to a payload of 13
            // bytes.
            return sendAndCollectResponse(out, in, buffer, ProtocolConstants.configCommand, ProtocolConstants.configReply, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * 按序号逐条读取历史记录，收到结束帧后拼接全部数据
     */
    public static byte[] readMultiPartData(OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) throws IOException {
        ArrayList<byte[]> parts = new ArrayList<>();
        byte[] result = new byte[0];
        // Ten zero bytes: a reply containing such a run counts as empty. The 20-byte result that
        // requestHistoryStrip returns after silence always contains it.
        byte[] emptyReply = new byte[10];
        int emptyCount = 0;
        // Strip indexes start at 1 and move on only after a reply containing rfidHeaderCommand.
        int index = 1;
        int totalLength = 0;
        // The loop ends on an error reply, on a closing part, or after two empty replies with no
        // header reply in between. In the last case result is still the zero-length array.
        while (emptyCount < 2) {
            // The command is 55 55 52 01 index checksum AA AA, with checksum index ^ 0x52 ^ 0x01.
            // Index 1 gives 0x52 and index 3 gives 0x50. The index is cast to byte, so values
            // above 255 wrap.
            byte[] reply = requestHistoryStrip(out, in, new byte[]{85, 85, 82, 1, (byte) index, (byte) (index ^ 0x52 ^ 1), -86, -86},
                    printCallback, stopCallback);
            if (ResponseParser.containsSequence(reply, ProtocolConstants.errorFrame)) {
                return reply;
            }
            if (ResponseParser.containsSequence(reply, ProtocolConstants.errorCodeFrame)) {
                return reply;
            }
            // totalLength adds every reply and takes empty ones off again below, so it equals the
            // summed lengths in parts when the result array is built.
            totalLength += reply.length;
            if (ResponseParser.containsSequence(reply, ProtocolConstants.rfidHeaderCommand)) {
                parts.add(reply);
                index++;
                emptyCount = 0;
                continue;
            }
            if (!ResponseParser.containsSequence(reply, ProtocolConstants.rfidHeaderAltCommand)) {
                if (ResponseParser.containsSequence(reply, emptyReply)) {
                    totalLength -= reply.length;
                    emptyCount++;
                    continue;
                }
                // A non-empty reply that is neither a header nor a closing part is still kept, and
                // the same index is requested again.
                parts.add(reply);
                continue;
            }
            parts.add(reply);
            // Closing part: all kept parts, this one included, are joined in request order into
            // one array of totalLength bytes.
            result = new byte[totalLength];
            int offset = 0;
            for (int i = 0; i < parts.size(); i++) {
                int length = parts.get(i).length;
                System.arraycopy(parts.get(i), 0, result, offset, length);
                offset += length;
            }
            break;
        }
        return result;
    }

    /**
     * 发送状态指令并读取一次回复
     */
    public static byte[] readStateFrame(OutputStream out, InputStream in) {
        byte[] buffer = new byte[20];
        try {
            return sendAndReadOnce(out, in, buffer, ProtocolConstants.stateCommand);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * 请求一条历史记录，等待可读数据不再增长后一次读出
     */
    public static byte[] requestHistoryStrip(OutputStream out, InputStream in, byte[] command, Callback printCallback, boolean stopCallback)
            throws IOException {
        // Returned when every attempt is silent; its zeros make readMultiPartData count the
        // attempt as empty.
        byte[] emptyReply = new byte[20];
        for (int attempt = 0; attempt < sRepeatRequestCounts; attempt++) {
            writeData(out, command);
            if (waitForData(in)) {
                int available = 0;
                int stableCount = 0;
                // Waits until available() stays the same over six checks in a row, 10 ms apart.
                // For one burst that is seven sleeps, about 70 ms, after the first byte is seen.
                // Each growth resets the count, so a reply that keeps growing keeps this loop
                // running.
                do {
                    if (available == in.available()) {
                        stableCount++;
                    } else {
                        available = in.available();
                        stableCount = 0;
                    }
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (stableCount <= 5);
                // The array is sized to the settled count and the reply is not matched against any
                // pattern here. Stale input is not drained before the write either.
                byte[] reply = new byte[available];
                in.read(reply);
                PrintLogger.info("DataSend", "repeatRequestAndTimeoutSingleStripProcessingHistory", "read:" + ByteUtils.bytesToHex(reply));
                if (stopCallback) {
                    PortWriter.dispatchFrame(reply, printCallback);
                }
                return reply;
            }
        }
        return emptyReply;
    }

    /**
     * 读取查询数据
     */
    public static byte[] readQueryData(OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte[] buffer = new byte[20];
        try {
            return sendAndCollectResponse(out, in, buffer, ProtocolConstants.queryCommand, ProtocolConstants.queryReply, printCallback, stopCallback);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * 发送指令，处理拒绝与异常回复；打印机忙时等待后重发
     */
    public static int sendWithRefuseHandling(int repeatCount, OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expected, byte[] busyReply)
            throws IOException {
        for (int attempt = 0; attempt < repeatCount; attempt++) {
            // Input already waiting is checked before each write, with the same error, error-frame
            // and match checks as a fresh reply. A late answer to the previous attempt can
            // therefore end the loop without a resend.
            if (in.available() > 0) {
                readInto(in, buffer);
                logReceiveData(buffer, command);
                int errorCode = PortWriter.parseErrorCode(buffer);
                if (errorCode != 0) {
                    // The printer's error code is refined for the command being sent before it is
                    // thrown.
                    int mappedCode = mapErrorCode(errorCode, command);
                    throw new JCPrinter.PrinterException(mappedCode);
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                    return -3;
                }
                if (ResponseParser.containsSequence(buffer, expected)) {
                    return 0;
                }
            }
            // The drain runs after the pre-check and may overwrite that data, keeping it only if
            // it looks like a complete frame.
            readAndValidateFrame(in, buffer);
            writeData(out, command);
            if (waitForData(in)) {
                readInto(in, buffer);
                logReceiveData(buffer, command);
                int errorCode = PortWriter.parseErrorCode(buffer);
                if (errorCode != 0) {
                    int mappedCode = mapErrorCode(errorCode, command);
                    throw new JCPrinter.PrinterException(mappedCode);
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                    return -3;
                }
                boolean matched = ResponseParser.containsSequence(buffer, expected);
                PrintLogger.info("DataSend", "repeatRequestAndTimeoutWithRefuseAndExceptionProcessing",
                        "SDK-\u529f\u80fd\u6d4b\u8bd5-\u6bd4\u5bf9\u6570\u636e\uff1a\n\u6536\u5230\u7684\u6570\u636e\uff1a"
                        + ByteUtils.bytesToHex(buffer) + "\n\u6bd4\u5bf9\u6570\u636e\uff1a" + ByteUtils.bytesToHex(expected)
                        + "\n\u662f\u5426\u901a\u8fc7\uff1a" + matched);
                if (matched) {
                    return 0;
                }
                // Busy reply: zero the buffer, pause 500 ms, then start the next attempt, which
                // resends the command.
                if (ResponseParser.containsSequence(buffer, busyReply)) {
                    clearBuffer(buffer);
                    SystemClock.sleep(500L);
                } else {
                    // Any other reply is zeroed, followed by up to 50 polls 10 ms apart (about 500
                    // ms) for a late matching reply before the command is resent. Each late chunk
                    // gets the same error and match checks.
                    clearBuffer(buffer);
                    for (int poll = 0; poll < 50; poll++) {
                        if (in.available() > 0) {
                            readInto(in, buffer);
                            logReceiveData(buffer, command);
                            int pollErrorCode = PortWriter.parseErrorCode(buffer);
                            if (pollErrorCode != 0) {
                                int mappedCode = mapErrorCode(pollErrorCode, command);
                                throw new JCPrinter.PrinterException(mappedCode);
                            }
                            if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                                return -3;
                            }
                            boolean pollMatched = ResponseParser.containsSequence(buffer, expected);
                            PrintLogger.info("DataSend", "repeatRequestAndTimeoutWithRefuseAndExceptionProcessing",
                                    "SDK-\u529f\u80fd\u6d4b\u8bd5-\u6bd4\u5bf9\u6570\u636e\uff1a\n\u6536\u5230\u7684\u6570\u636e\uff1a"
                                    + ByteUtils.bytesToHex(buffer) + "\n\u6bd4\u5bf9\u6570\u636e\uff1a" + ByteUtils.bytesToHex(expected)
                                    + "\n\u662f\u5426\u901a\u8fc7\uff1a" + pollMatched);
                            if (pollMatched) {
                                return 0;
                            }
                        } else {
                            SystemClock.sleep(10L);
                        }
                    }
                }
            }
        }
        // 5632 equals 0x1600, so the exhaustion code is refined per command, for example 0x1608
        // for endCommand or 0x1606 for pageEndCommand, and returned rather than thrown.
        return mapErrorCode(5632, command);
    }

    /**
     * 记录页结束、总结束、页开始指令收到的数据
     */
    public static void logReceiveData(byte[] buffer, byte[] command) {
        // Each constant is looked for inside the command with containsSequence rather than
        // compared for equality. A command that includes more than one of them writes more than
        // one message.
        if (ResponseParser.containsSequence(command, ProtocolConstants.pageEndCommand)) {
            PrintLogger.info("DataSend", "logReceiveData",
                    "SDK-\u529f\u80fd\u6d4b\u8bd5-\u6e05\u9664\u7f13\u5b58-\u9875\u7ed3\u675f\u6536\u5230\u6307\u4ee4:"
                    + ByteUtils.bytesToHex(buffer));
        }
        if (ResponseParser.containsSequence(command, ProtocolConstants.endCommand)) {
            PrintLogger.info("DataSend", "logReceiveData",
                    "SDK-\u529f\u80fd\u6d4b\u8bd5--\u6e05\u9664\u7f13\u5b58-\u603b\u7ed3\u675f\u6536\u5230\u6307\u4ee4:"
                    + ByteUtils.bytesToHex(buffer));
        }
        if (ResponseParser.containsSequence(command, ProtocolConstants.rfidTagAltCommand)) {
            PrintLogger.info("DataSend", "logReceiveData",
                    "SDK-\u529f\u80fd\u6d4b\u8bd5-\u6e05\u9664\u7f13\u5b58-\u9875\u5f00\u59cb\u6536\u5230\u6307\u4ee4:"
                    + ByteUtils.bytesToHex(buffer));
        }
    }

    /**
     * 发送指令，成功返回0，拒绝返回-1，异常返回-3，错误帧返回-2
     */
    public static int sendAndMatchResponse(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] successReply, byte[] refuseReply,
            Callback printCallback, boolean stopCallback) throws IOException {
        for (int attempt = 0; attempt < sRepeatRequestCounts; attempt++) {
            readAndValidateFrame(in, buffer);
            writeData(out, command);
            if (waitForData(in)) {
                buffer = new byte[in.available()];
                readInto(in, buffer);
                if (stopCallback) {
                    PortWriter.dispatchFrame(buffer, printCallback);
                }
                // Order fixes the outcome when several patterns occur: success before refusal,
                // then error frame (-3), then error-code frame (-2).
                if (ResponseParser.containsSequence(buffer, successReply)) {
                    return 0;
                }
                if (ResponseParser.containsSequence(buffer, refuseReply)) {
                    return -1;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                    return -3;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorCodeFrame)) {
                    return -2;
                }
                clearBuffer(buffer);
            }
        }
        // Running out of attempts gives -1, so timeout and refusal cannot be told apart here.
        return -1;
    }

    /**
     * 发送取消指令并等待页码回复，出错时返回null
     */
    public static byte[] sendCancelWaitPageNumber(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];
        try {
            // null comes back only for IOException. Silence or an unrecognised reply gives a
            // 30-byte zero array, so callers have to handle both.
            return sendAndWaitProgress(out, in, buffer, ProtocolConstants.cancelCommand, ProtocolConstants.cancelAltCommand);
        } catch (IOException e) {
            PrintLogger.debug("DataSend", "printCancelInstructionSendWaitPageNumber", "IOException:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 发送状态指令，多种成功回复均返回0
     */
    public static int sendAndMatchStatusReply(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] successReply, byte[] refuseReply,
            byte[] errorReply, Callback printCallback, boolean stopCallback) throws IOException {
        for (int attempt = 0; attempt < sRepeatRequestCounts; attempt++) {
            readAndValidateFrame(in, buffer);
            writeData(out, command);
            if (waitForData(in)) {
                buffer = new byte[in.available()];
                readInto(in, buffer);
                if (stopCallback) {
                    PortWriter.dispatchFrame(buffer, printCallback);
                }
                // Three success patterns are tried in turn. errorReply is checked before
                // refuseReply, and statusIdleReply counts as success only after both of those fail
                // to match.
                boolean matched = ResponseParser.containsSequence(buffer, successReply);
                if (!matched) {
                    matched = ResponseParser.containsSequence(buffer, ProtocolConstants.statusReplyAlt);
                }
                if (!matched) {
                    matched = ResponseParser.containsSequence(buffer, ProtocolConstants.statusReplyExtra);
                }
                if (matched) {
                    return 0;
                }
                if (ResponseParser.containsSequence(buffer, errorReply)) {
                    return -2;
                }
                if (ResponseParser.containsSequence(buffer, refuseReply)) {
                    return -1;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.statusIdleReply)) {
                    return 0;
                }
                clearBuffer(buffer);
            }
        }
        return -1;
    }

    /**
     * 发送打印结束指令
     */
    public static int sendPrintEnd(int repeatCount, OutputStream out, InputStream in, PrintCallback printCallback) {
        byte[] buffer = new byte[30];
        try {
            synchronized (sendDataLock) {
                // A 100-byte scratch array clears up to 100 leftover bytes before the retry loop,
                // whose own drains take only 30 bytes per attempt.
                readAndValidateFrame(in, new byte[100]);
                // endAltCommand ends the exchange with 0. lineEndCommand is the busy reply that
                // triggers the 500 ms wait and resend. Running out of attempts returns 0x1608.
                return sendWithRefuseHandling(repeatCount, out, in, buffer, ProtocolConstants.endCommand, ProtocolConstants.endAltCommand, ProtocolConstants.lineEndCommand);
            }
        } catch (IOException e) {
            e.printStackTrace();
            PrintLogger.debug("DataSend", "printEndInstructionSend",
                    "IOException:" + e.getMessage() + "\u8fd4\u56de\u901a\u8baf\u5f02\u5e38");
            // IOException gives 5632 here, while the cancel and page-end senders report it as -1.
            return 5632;
        }
    }

    /**
     * 发送一次指令并读取一次回复
     */
    public static byte[] sendAndWaitSimple(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expected)
            throws IOException {
        writeData(out, command);
        // No drain and one attempt: on silence the buffer is returned untouched, holding whatever
        // the caller passed in.
        if (!waitForData(in)) {
            return buffer;
        }
        // Zeroed only once a reply is waiting, so the read starts from zeros and any bytes past
        // the reply stay 0.
        clearBuffer(buffer);
        if (readInto(in, buffer) > 0) {
            if (ResponseParser.containsSequence(buffer, expected)) {
                return buffer;
            }
            if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                return buffer;
            }
            ResponseParser.containsSequence(buffer, ProtocolConstants.errorCodeFrame);
        }
        return buffer;
    }

    /**
     * 发送打印结束指令并等待页码回复，出错时返回null
     */
    public static byte[] sendPrintEndWaitPageNumber(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];
        try {
            // endAltCommand is the expected reply. An unrecognised non-empty reply stops at once
            // with a zeroed buffer, and null comes back only for IOException.
            return sendAndWaitProgress(out, in, buffer, ProtocolConstants.endCommand, ProtocolConstants.endAltCommand);
        } catch (IOException e) {
            e.printStackTrace();
            PrintLogger.debug("DataSend", "printEndInstructionSendWaitPageNumber", "IOException:" + e.getMessage());
            return null;
        }
    }

    /**
     * 清空缓冲区
     */
    public static void clearBuffer(byte[] buffer) {
        // Zeroes the array in place. Several methods here return such a zeroed buffer after a
        // missing or unmatched reply instead of signalling failure another way.
        int length = buffer.length;
        for (int i = 0; i < length; i++) {
            buffer[i] = 0;
        }
    }

    /**
     * 发送0x1E指令，参数按高低字节拆分
     */
    public static int sendPageQuantity(int quantity, OutputStream out, InputStream in, PrintCallback printCallback) {
        byte[] buffer = new byte[30];
        try {
            // Big-endian 16-bit split: 300 gives high 1 and low 44. The checksum is low ^ high ^
            // 0x1c, where 0x1c is 0x1E ^ 0x02 (command ^ length), so 44 ^ 1 ^ 0x1c = 0x31. Only
            // values from 0 to 65535 fit in the two bytes.
            byte high = (byte) (quantity / 256);
            byte low = (byte) (quantity % 256);
            return sendWithCallbackCheck(out, in, printCallback, buffer,
                    new byte[]{85, 85, 30, 2, high, low, (byte) (low ^ (high ^ 0x1c)), -86, -86}, ProtocolConstants.bitmapCommand);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送0x13指令，四个参数加一个标志位
     */
    public static int sendPageSizeWithFlag(int first, int second, int third, int fourth, boolean flag, OutputStream out, InputStream in,
            PrintCallback printCallback) {
        byte[] buffer = new byte[30];
        try {
            // Four 16-bit values plus a flag byte give length 9. The constant 0x1a is 0x13 ^ 0x09,
            // so the checksum follows the buildFrame rule over all nine data bytes.
            byte firstHigh = (byte) (first / 256);
            byte firstLow = (byte) (first % 256);
            byte secondHigh = (byte) (second / 256);
            byte secondLow = (byte) (second % 256);
            byte thirdHigh = (byte) (third / 256);
            byte thirdLow = (byte) (third % 256);
            byte fourthHigh = (byte) (fourth / 256);
            byte fourthLow = (byte) (fourth % 256);
            return sendWithCallbackCheck(out, in, printCallback, buffer,
                    new byte[]{85, 85, 19, 9, firstHigh, firstLow, secondHigh, secondLow, thirdHigh, thirdLow, fourthHigh, fourthLow, flag ? (byte) 1 : (byte) 0,
                    (byte) (firstLow ^ (firstHigh ^ 0x1a) ^ secondHigh ^ secondLow ^ thirdHigh ^ thirdLow ^ fourthHigh ^ fourthLow ^ (flag ? 1 : 0)), -86, -86},
                    ProtocolConstants.rfidInfoCommand);
        } catch (IOException e) {
            // IOException returns 5632 without a stack trace. A PrinterException from
            // sendWithCallbackCheck still propagates.
            return 5632;
        }
    }

    /**
     * 发送页结束指令
     */
    public static int sendPageEnd(int repeatCount, OutputStream out, InputStream in, PrintCallback printCallback) {
        byte[] buffer = new byte[30];
        try {
            // pageEndReply ends the exchange with 0 and pageEndBusyReply triggers the 500 ms wait
            // and resend. Running out of attempts returns 0x1606, and IOException gives -1.
            return sendWithRefuseHandling(repeatCount, out, in, buffer, ProtocolConstants.pageEndCommand, ProtocolConstants.pageEndReply, ProtocolConstants.pageEndBusyReply);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送0x13指令，三个参数
     */
    public static int sendPageSize(int first, int second, int third, OutputStream out, InputStream in, PrintCallback printCallback) {
        byte[] buffer = new byte[30];
        try {
            // Three 16-bit values give length 6, and 0x15 is 0x13 ^ 0x06. Example: first 1, second
            // 2, third 3 give the checksum 1 ^ 2 ^ 3 ^ 0x15 = 0x15.
            byte firstHigh = (byte) (first / 256);
            byte firstLow = (byte) (first % 256);
            byte secondHigh = (byte) (second / 256);
            byte secondLow = (byte) (second % 256);
            byte thirdHigh = (byte) (third / 256);
            byte thirdLow = (byte) (third % 256);
            return sendWithCallbackCheck(out, in, printCallback, buffer,
                    new byte[]{85, 85, 19, 6, firstHigh, firstLow, secondHigh, secondLow, thirdHigh, thirdLow,
                    (byte) (firstLow ^ (firstHigh ^ 0x15) ^ secondHigh ^ secondLow ^ thirdHigh ^ thirdLow), -86, -86},
                    ProtocolConstants.rfidInfoCommand);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * 发送0x13指令，一个参数
     */
    public static int sendPageHeight(int value, OutputStream out, InputStream in, PrintCallback printCallback) {
        byte[] buffer = new byte[30];
        try {
            // Length 2, and 0x11 is 0x13 ^ 0x02. Example: value 200 gives high 0 and low 0xC8, so
            // the checksum is 0xC8 ^ 0x11 = 0xD9.
            byte high = (byte) (value / 256);
            byte low = (byte) (value % 256);
            return sendWithCallbackCheck(out, in, printCallback, buffer,
                    new byte[]{85, 85, 19, 2, high, low, (byte) (low ^ (high ^ 0x11)), -86, -86}, ProtocolConstants.rfidInfoCommand);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * 发送0x13指令，两个参数
     */
    public static int sendPageDimensions(int first, int second, OutputStream out, InputStream in, PrintCallback printCallback) {
        byte[] buffer = new byte[30];
        try {
            // Length 4, and 0x17 is 0x13 ^ 0x04. The four data bytes are the big-endian halves of
            // first and then second.
            byte firstHigh = (byte) (first / 256);
            byte firstLow = (byte) (first % 256);
            byte secondHigh = (byte) (second / 256);
            byte secondLow = (byte) (second % 256);
            return sendWithCallbackCheck(out, in, printCallback, buffer,
                    new byte[]{85, 85, 19, 4, firstHigh, firstLow, secondHigh, secondLow, (byte) (firstLow ^ (firstHigh ^ 0x17) ^ secondHigh ^ secondLow), -86, -86},
                    ProtocolConstants.rfidInfoCommand);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * 发送0x05指令，两个参数
     */
    public static int sendLineData(int first, int second, OutputStream out, InputStream in, PrintCallback printCallback) {
        byte[] buffer = new byte[30];
        try {
            // Length 4, and the constant 1 is 0x05 ^ 0x04. Example: first 1, second 2 gives the
            // checksum 1 ^ 1 ^ 0 ^ 2 = 2, so the frame is 55 55 05 04 00 01 00 02 02 AA AA.
            byte firstHigh = (byte) (first / 256);
            byte firstLow = (byte) (first % 256);
            byte secondHigh = (byte) (second / 256);
            byte secondLow = (byte) (second % 256);
            return sendWithCallbackCheck(out, in, printCallback, buffer,
                    new byte[]{85, 85, 5, 4, firstHigh, firstLow, secondHigh, secondLow, (byte) (firstLow ^ (firstHigh ^ 1) ^ secondHigh ^ secondLow), -86, -86},
                    ProtocolConstants.lineCountCommand);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送打印开始指令；无回复抛5635，其余失败抛2306
     */
    public static int sendPrintStartFrame(OutputStream out, InputStream in, byte[] buffer, byte[] command) throws IOException {
        // maxRead records whether any attempt read bytes. That separates a silent printer (5635)
        // from one that answered without startAltCommand (2306).
        int maxRead = 0;
        for (int attempt = 0; attempt < sRepeatRequestCounts; attempt++) {
            readAndValidateFrame(in, buffer);
            writeData(out, command);
            if (waitForData(in)) {
                maxRead = Math.max(maxRead, readInto(in, buffer));
                int errorCode = PortWriter.parseErrorCode(buffer);
                if (errorCode != 0) {
                    throw new JCPrinter.PrinterException(errorCode);
                }
                // The only normal return. Every other path throws, so a returned value is always
                // 0.
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.startAltCommand)) {
                    return 0;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorCodeFrame)) {
                    throw new JCPrinter.PrinterException(2306);
                }
            }
        }
        if (maxRead == 0) {
            throw new JCPrinter.PrinterException(5635);
        }
        PrintLogger.debug("DataSend", "sendPrintStart",
                "\u53d1\u9001\u603b\u5f00\u59cb\u8bfb\u53d6\u5230\u6570\u636e-\u8fdb\u5165\u5fd9\u788c-\u8bfb\u53d6\u5230\u7684\u6570\u636e\uff1a"
                + ByteUtils.bytesToHex(buffer));
        throw new JCPrinter.PrinterException(2306);
    }

    /**
     * 发送页开始指令
     */
    public static int sendPageStart(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];
        try {
            // rfidTagAltCommand goes out. rfidTagCountAltCommand ends the exchange with 0 and
            // rfidTagCountCommand is the busy reply. Running out of attempts returns 0x1605, the
            // 0x1600 refinement for this command.
            return sendWithRefuseHandling(sRepeatRequestCounts, out, in, buffer, ProtocolConstants.rfidTagAltCommand, ProtocolConstants.rfidTagCountAltCommand, ProtocolConstants.rfidTagCountCommand);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * 读取数据包，没有现成数据时发送指令后再读
     */
    public static PacketFrame[] readPackets(int repeatCount, OutputStream out, InputStream in, byte[] command) throws IOException {
        // Data already waiting is parsed straight away, without sending the command at all.
        if (in.available() > 0) {
            return PacketFrame.readFrames(in);
        }
        for (int attempt = 0; attempt < repeatCount; attempt++) {
            // A fresh 128-byte scratch array clears leftovers before each write.
            readAndValidateFrame(in, new byte[128]);
            writeData(out, command);
            // available() is checked again after waitForData, and both must hold before parsing.
            if (waitForData(in) && in.available() > 0) {
                return PacketFrame.readFrames(in);
            }
        }
        // Silence on every attempt gives an empty array, not null.
        return new PacketFrame[0];
    }

    /**
     * 按指定次数发送页开始指令
     */
    public static int sendPageStartWithRetries(OutputStream out, InputStream in, int repeatCount) {
        byte[] buffer = new byte[30];
        try {
            // With repeatCount 0 the loop never runs and 0x1605 is returned without writing
            // anything.
            return sendWithRefuseHandling(repeatCount, out, in, buffer, ProtocolConstants.rfidTagAltCommand, ProtocolConstants.rfidTagCountAltCommand, ProtocolConstants.rfidTagCountCommand);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * 以0x70指令组帧发送数据
     */
    public static int sendRawFrame(byte[] data, OutputStream out, InputStream in) throws IOException {
        byte[] buffer = new byte[30];
        // 112 is command 0x70. The frame gets length, checksum and AA AA from buildFrame, and
        // IOException propagates to the caller.
        byte[] frame = buildFrame((byte) 112, data);
        return sendWithRefuseHandling(sRepeatRequestCounts, out, in, buffer, frame, ProtocolConstants.rfidStateCommand, ProtocolConstants.rfidStateAltCommand);
    }

    /**
     * 发送指令，成功返回0，拒绝返回-1，异常返回-3，错误帧返回-2，超时返回-4
     */
    public static int sendAndCheckResult(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] successReply, byte[] refuseReply,
            Callback printCallback, boolean stopCallback) throws IOException {
        for (int attempt = 0; attempt < sRepeatRequestCounts; attempt++) {
            readAndValidateFrame(in, buffer);
            writeData(out, command);
            if (waitForData(in)) {
                buffer = new byte[in.available()];
                readInto(in, buffer);
                if (stopCallback) {
                    PortWriter.dispatchFrame(buffer, printCallback);
                }
                if (ResponseParser.containsSequence(buffer, successReply)) {
                    return 0;
                }
                if (ResponseParser.containsSequence(buffer, refuseReply)) {
                    return -1;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorFrame)) {
                    return -3;
                }
                if (ResponseParser.containsSequence(buffer, ProtocolConstants.errorCodeFrame)) {
                    return -2;
                }
                clearBuffer(buffer);
            }
        }
        // -4 separates running out of attempts from a refusal (-1), which sendAndMatchResponse
        // does not do.
        return -4;
    }

    /**
     * 发送0x2D指令，通讯异常时通知断开
     */
    public static int sendModeCommand(int mode, OutputStream out, InputStream in, Callback printCallback, boolean stopCallback) {
        byte[] buffer = new byte[20];
        // Example: mode 2 gives the checksum 2 ^ 0x2d ^ 0x01 = 0x2e, so the frame is 55 55 2D 01
        // 02 2E AA AA.
        byte[] command = {85, 85, 45, 1, (byte) mode, (byte) (mode ^ 0x2d ^ 1), -86, -86};
        try {
            return sendAndCheckResult(out, in, buffer, command, ProtocolConstants.rfidReadAltCommand, ProtocolConstants.rfidReadAlt2Command, printCallback, stopCallback);
        } catch (IOException e) {
            // onDisConnect is called without a null check, so a null printCallback turns an I/O
            // failure into a NullPointerException.
            printCallback.onDisConnect();
            return -1;
        }
    }

    /**
     * 发送打印开始指令
     */
    public static int sendPrintStart(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];
        try {
            return sendPrintStartFrame(out, in, buffer, ProtocolConstants.startCommand);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5888);
        }
    }

    /**
     * 按类型(1或2)发送开关指令，其他类型返回-3
     */
    public static int sendSwitchCommand(int type, OutputStream out, InputStream in, Callback printCallback) {
        byte[] buffer = new byte[20];
        byte[] command;
        // The type selects the frame. Any value other than 1 or 2 returns -3 before the streams
        // are touched; that is the same value sendAndMatchResponse uses for an error frame.
        if (type == 1) {
            command = ProtocolConstants.switchOnCommand;
        } else {
            if (type != 2) {
                return -3;
            }
            command = ProtocolConstants.switchOffCommand;
        }
        try {
            // stopCallback is fixed to false, so printCallback is used only for onDisConnect on
            // IOException.
            return sendAndMatchResponse(out, in, buffer, command, ProtocolConstants.switchReply, ProtocolConstants.switchRefuse, printCallback, false);
        } catch (IOException e) {
            printCallback.onDisConnect();
            return -1;
        }
    }

    /**
     * 带份数发送打印开始指令
     */
    public static int sendPrintStartWithCount(OutputStream out, InputStream in, int count) {
        synchronized (sendDataLock) {
            byte[] buffer = new byte[30];
            try {
                byte high = (byte) (count / 256);
                byte low = (byte) (count % 256);
                // The checksum constant 3 is 0x01 ^ 0x02. Example: count 1 gives high 0, low 1 and
                // checksum 1 ^ 0 ^ 3 = 2, so the frame is 55 55 01 02 00 01 02 AA AA.
                return sendPrintStartFrame(out, in, buffer, new byte[]{85, 85, 1, 2, high, low, (byte) (low ^ (high ^ 3)), -86, -86});
            } catch (IOException e) {
                throw new JCPrinter.PrinterException(5888);
            }
        }
    }

    /**
     * 最多等待约500毫秒，直到有可读数据
     */
    public static boolean waitForData(InputStream in) throws IOException {
        // 50 checks 10 ms apart: true as soon as a byte is available, false after about 500 ms. It
        // only looks at available() and consumes nothing.
        for (int i = 0; i < 50; i++) {
            if (in.available() > 0) {
                return true;
            }
            SystemClock.sleep(10L);
        }
        return false;
    }

    /**
     * 发送参数帧
     */
    public static int sendParameterFrame(int value, OutputStream out, InputStream in, PrintCallback printCallback) {
        byte[] buffer = new byte[30];
        try {
            // parameterFrameReply is the expected reply. Results and exceptions follow
            // sendWithCallbackCheck, and IOException becomes -1.
            return sendWithCallbackCheck(out, in, printCallback, buffer, ErrorPatterns.parameterFrame(value), ProtocolConstants.parameterFrameReply);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送数据
     */
    public static synchronized void writeData(OutputStream out, byte[] data) throws IOException {
        // Static synchronized on the class, so it shares the monitor with readChunk.
        try {
            out.write(data);
        } catch (IOException e) {
            PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "writeData",
                    String.format("SDK\u6d4b\u8bd5-send data %s", ByteUtils.bytesToHex(data)) + "    Exception:" + e.getMessage());
            // A new IOException is thrown without the original message or cause, so those details
            // survive only in the debug log written just before.
            throw new IOException();
        }
        PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "writeData",
                String.format("SDK\u6d4b\u8bd5\u6570\u636e-send data %s", ByteUtils.bytesToHex(data)));
    }

}
