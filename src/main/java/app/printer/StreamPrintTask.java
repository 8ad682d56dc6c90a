/*
 * Streams a page to the printer block by block, using the state, pause flags and free-buffer count
 * inherited from NewPrintTask. sendPrintData waits for buffer space or sendFlag, waits while
 * paused, and stops on states 0, 3 or 4. It then writes each block under
 * PrinterDataExchange.sendDataLock and confirms it through sendLineData. sendLineData polls
 * checkDataResult, resends the block when asked, and throws if no confirmation comes.
 */
package app.printer;

import android.os.SystemClock;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteUtils;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class StreamPrintTask extends NewPrintTask {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object.
     */
    public static volatile StreamPrintTask instance;

    public static StreamPrintTask getInstance() {
        if (StreamPrintTask.instance == null) {
            synchronized (StreamPrintTask.class) {
                if (StreamPrintTask.instance == null) {
                    StreamPrintTask.instance = new StreamPrintTask();
                }
            }
        }
        return StreamPrintTask.instance;
    }
    @Override
    public int sendLineData(int lineCount, JobParams.Block block) {
        for (int i = 0; i < 10; i++) {
            // The last argument is true only while the state is 0.
            int result = ResponseParser.checkDataResult(outputStream, inputStream, lineCount, state.get() == 0);
            PrintLogger.info("B203PrintTask", "sendPrintData", "result:" + result);
            if (result == 1) {
                return 1;
            }
            if (result == 3) {
                try {
                    ByteArrayOutputStream printData = new ByteArrayOutputStream();
                    for (JobParams.Chunk lineData : block.chunks) {
                        printData.write(lineData.bytes);
                    }
                    byte[] allData = printData.toByteArray();
                    PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "writeData", "    allData length:" + allData.length + "     " + String.format("SDK测试-send data %s", ByteUtils.bytesToHexLiteral(allData)));

                    // With isSplitPacket 0 the block goes out in one write. Otherwise it is sliced
                    // into curChunkSize pieces with a 1 ms pause between them, e.g. 450 bytes at 200
                    // gives 200, 200 and 50. A curChunkSize of 0 is replaced by 200, and that value
                    // is kept for later calls.
                    if (isSplitPacket == 0) {
                        outputStream.write(allData);
                    } else {
                        if (curChunkSize == 0) {
                            curChunkSize = 200;
                        }
                        int Num = (int) Math.ceil((float) allData.length / curChunkSize);
                        for (int index = 0; index < Num; index++) {
                            int start = curChunkSize * index;
                            int end = curChunkSize * (index + 1);
                            if (end > allData.length) {
                                end = allData.length;
                            }
                            byte[] sendData = Arrays.copyOfRange(allData, start, end);
                            PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "writeData", "    sendData length:" + sendData.length + "     " + String.format("SDK测试-send data %s", ByteUtils.bytesToHexLiteral(sendData)));

                            outputStream.write(sendData);
                            SystemClock.sleep(1);
                        }

                    }
                    try {
                        printData.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        throw new JCPrinter.PrinterException(1539);
    }

    @Override
    public void sendPrintData(JobParams buffer) {
        // Lines still unconfirmed; it drops by packetSize after each confirmed block and decides
        // the line count passed to sendLineData.
        int pageHeight = buffer.lineCount;
        PrintLogger.debug("B203PrintTask", "sendPrintData", "pageHeight is " + pageHeight);
        int count = 1;
        for (JobParams.Block block : buffer.blocks) {
            // Returns when the state is 0, 3 or 4 or when totalQuantity is 0. It leaves the loop
            // when sendFlag is set or when sparePacketSize exceeds any one of the chunk count,
            // packetSize or lineCount. Otherwise it sleeps about 155 ms and polls again. For
            // example, 3 spare with lineCount 2 proceeds.
            while (true) {
                try {
                    if (state.get() == 0 || state.get() == 3 || state.get() == 4 || totalQuantity == 0) {
                        PrintLogger.debug("B203PrintTask", "sendPrintData", "state： " + state.get());
                        return;
                    }
                    if (sendFlag) {
                        break;
                    }
                    if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                        PrintLogger.debug("B203PrintTask", "sendPrintData", "state： " + state.get());
                        return;
                    }
                    PrintLogger.debug("B203PrintTask", "sendPrintData", "空间 " + sparePacketSize);
                    waitProgress(false);

                    if (sparePacketSize > block.chunks.length || sparePacketSize > packetSize || sparePacketSize > buffer.lineCount) {
                        break;
                    }
                    PrintLogger.debug("B203PrintTask", "sendPrintData", "空间不足 " + sparePacketSize);
                    Thread.sleep(100);
                    synchronized (jobLock) {
                        jobLock.wait(5);
                    }
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // While paused (pauseState 2 with state 2 and copies left), polls roughly every 105
            // ms.
            while (pauseState == 2 && state.get() == 2 && totalQuantity != 0) {
                try {
                    Thread.sleep(100);
                    synchronized (jobLock) {
                        jobLock.wait(5);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PrintLogger.debug("B203PrintTask", "sendPrintData", "暂停等待中： " + state.get());
            }
            // Checked again because the state may have changed during either wait.
            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLogger.debug("B203PrintTask", "sendPrintData", "state： " + state.get());

                return;
            }
            // Cleared so the next block waits for space again unless sendFlag is set anew.
            sendFlag = false;
            // Holding the lock across both the write and its confirmation stops other code that
            // takes the same lock from interleaving.
            synchronized (PrinterDataExchange.sendDataLock) {
                try {
                    PrintLogger.debug("B203PrintTask", "sendPrintData", "生成包数据前： ");
                    ByteArrayOutputStream printData = new ByteArrayOutputStream();
                    for (JobParams.Chunk lineData : block.chunks) {
                        printData.write(lineData.bytes);
                    }
                    PrintLogger.debug("B203PrintTask", "sendPrintData", "生成包数据后： ");
                    byte[] allData = printData.toByteArray();
                    PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "writeData", "    allData length:" + allData.length + "     " + String.format("SDK测试-send data %s", ByteUtils.bytesToHexLiteral(allData)));

                    // Same write-or-slice logic as the resend path in sendLineData.
                    if (isSplitPacket == 0) {
                        outputStream.write(allData);
                    } else {
                        if (curChunkSize == 0) {
                            curChunkSize = 200;
                        }
                        int length = (allData.length + curChunkSize - 1) / curChunkSize;
                        int Num = (int) Math.ceil((float) allData.length / curChunkSize);
                        for (int index = 0; index < Num; index++) {
                            int start = curChunkSize * index;
                            int end = curChunkSize * (index + 1);
                            if (end > allData.length) {
                                end = allData.length;
                            }
                            byte[] sendData = Arrays.copyOfRange(allData, start, end);
                            PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "writeData", "start:" + start + "  end:" + end + "    sendData. length:" + sendData.length + "     " + String.format("SDK测试-send data %s", ByteUtils.bytesToHexLiteral(sendData)));

                            outputStream.write(sendData);
                            SystemClock.sleep(1);
                        }

                    }
                    try {
                        printData.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // With lineCount 250 and packetSize 100, the blocks pass 100, then 200, and then,
                // once 50 remain, the full 250.
                int currentLines = pageHeight < packetSize ? buffer.lineCount : count * packetSize;
                // The decrement of sparePacketSize happens inside this log argument, so removing
                // the log line would stop the count from dropping.
                PrintLogger.debug("B203PrintTask", "sendPrintData", "sparePacket is " + (sparePacketSize -= packetSize) + " packetsize:" + packetSize + "   maxPacket:" + maxPacket);
                // sendLineData either returns 1 or throws, so every block that completes reduces
                // pageHeight.
                if (sendLineData(currentLines, block) == 1) {
                    pageHeight -= packetSize;
                }
                ++count;
            }
        }
    }
}
