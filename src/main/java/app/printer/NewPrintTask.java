/*
 * Singleton print task that streams each page to the printer in blocks of line data and paces the
 * sending by the printer's progress replies. sendPageInfo sends the page start and header, then
 * the data, then waits for the end-of-page ack. sendPrintData waits for waitProgress to report
 * enough spare buffer in sparePacketSize, sends a block's chunks and confirms them with
 * sendLineData, which resends on request. waitProgress turns progress frames into copies consumed
 * from pageTask and pendingTasks, posts progress, records pause state and reports printer errors.
 * The inherited state is checked at each stage; values 0, 3 and 4 end the work.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.util.Arrays;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteArraySearch;
import app.util.ByteUtils;

/**
 * 分块发送行数据并根据打印机进度响应控制发送的打印任务
 */
public class NewPrintTask extends B21PrintTask{
    public static volatile NewPrintTask instance;
    public static NewPrintTask getInstance() {
        if (instance == null) {
            synchronized (NewPrintTask.class) {
                if (instance == null) {
                    instance = new NewPrintTask();
                }
            }
        }
        return instance;
    }

    /**
     * 发送一行的数据
     */
    @Override
    public int sendLineData(int lineNumber,JobParams.Block rowData) {
        // Up to 10 checks are made: result 1 returns success, result 3 resends every chunk of the
        // row and checks again, and any other result just checks again. Ten checks without success
        // throw PrinterException 1539. Each check holds sendDataLock so no other send interleaves
        // with reading the reply.
        for (int i = 0; i < 10; i++) {//检查发送是否成功，错误重发
            int result;
            synchronized (PrinterDataExchange.sendDataLock) {
                result = ResponseParser.checkDataResult(outputStream, inputStream, lineNumber,
                        state.get() == 0);
            }
            PrintLogger.info( "B21C2BZXNewPrintTask", "sendPrintData", "result:" + result);
            if (result == 1) {//发送成功
                return 1;
            } else if (result == 3) {//重发该行数据
                for (JobParams.Chunk chunk : rowData.chunks) {
                    sendBlock(chunk);
                }
            }
        }
        throw new JCPrinter.PrinterException(1539);
    }

    /**
     * 向打印机发送待打印的页信息
     */
    @Override
    public void sendPageInfo(PrintTask2 pagePrintTask) {
        // State is checked under lock before the start and header and again after the data, so a
        // switch to 0, 3 or 4 while data is sent skips the end-of-page wait. The data is sent
        // outside this block; sendPrintData takes the lock only briefly to wait on it.
        synchronized (lock) {
            PrintLogger.debug( "B21C2BZXNewPrintTask", "sendPageInfo", "获得printLock锁");
            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLogger.debug( "B21C2BZXNewPrintTask", "sendPageInfo", "state： " + state.get());
                return;
            }

            sendPageStart();
            sendPageHeader(pagePrintTask);
        }
        sendPrintData((JobParams) pagePrintTask.pageData);//发送行数据
        synchronized (lock) {
            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLogger.debug( "B21C2BZXNewPrintTask", "sendPageInfo", "state： " + state.get());
                return;
            }
            waitEndPageAck();
        }
    }

    /**
     * 等待打印进度响应
     */
    @Override
    public synchronized boolean waitProgress(boolean printPage) {
        // Returns true when the task has stopped or an error was reported, and false when the
        // caller may go on. The method is synchronized, so concurrent callers never interleave
        // reading progress replies.
        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
            return true;
        }
        PrintLogger.debug( "B21C2BZXNewPrintTask", "waitProgress", "开始发送数据a3");
        byte[] response = PrinterDataExchange.requestWaitPageNumber(outputStream, inputStream);
        // A null reply aborts at once with code 5632. A 30-byte all-zero reply counts toward
        // emptyCount, and the fifth in a row aborts the same way. Any other reply resets the
        // count.
        if (response == null) {
            ProtocolConstants.aborted = true;
            handleException(new JCPrinter.PrinterException(5632));
        } else if (Arrays.equals(response, new byte[30])) {//收到全零的响应
            emptyCount++;
            PrintLogger.debug("B21C2BZXNewPrintTask", "waitProgress", "emptyCount:" + emptyCount);
            if (emptyCount >= 5) {//超过5次
                ProtocolConstants.aborted = true;//变成true表示异常
                handleException(new JCPrinter.PrinterException(5632));
                return true;
            }
        } else {
            emptyCount = 0;//表示有数据回来
        }

        // A state change while waiting for the reply ends the call here with false, before any
        // parsing.
        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
            return false;
        }
        // 进度返回
        int statusIndex = ByteArraySearch.indexOfBytes(response, ProtocolConstants.progressFrameHeader);
        // As read here, offsets from the frame start are: bytes 4–5 page counter, 8–9 spare packet
        // count, 10 error number and 11 pause state; each field is read only when the reply is
        // long enough to hold it. The high byte is shifted as a signed byte and the low byte is
        // taken unsigned, e.g. 0x01, 0x2C gives 256 + 44 = 300.
        if (statusIndex != -1 && response[statusIndex] == 0x55 && response[statusIndex + 1] == 0x55 && response[statusIndex + 2] == (byte) 0xB3) {
            if (response.length >= statusIndex + 10) {
                sparePacketSize = (response[statusIndex + 8] << 8) + ByteUtils.toUnsignedInt(response[statusIndex + 9]);
                PrintLogger.debug( "B21C2BZXNewPrintTask", "waitProgress", "sparePacket is " + sparePacketSize);
            }
            if (response.length >= statusIndex + 6) {
                // 打印进度
                int page = (response[statusIndex + 4] << 8) + ByteUtils.toUnsignedInt(response[statusIndex + 5]);//解析出页码
                // pages is the advance since the last reply; e.g. lastPage 3 and page 5 consume
                // two copies. Each copy decrements totalQuantity and posts progress. When the
                // current task's remain reaches 0 it is removed and the next pending task becomes
                // current, or pageTask becomes null, which ends the loop. A changed counter also
                // resets timeoutCount.
                if (page != lastPage) {
                    timeoutCount = 0;
                    PrintLogger.info("B21C2BZXNewPrintTask", "waitProgress", "page:" + page + "   lastPage:" + lastPage + " byte：" + ByteUtils.bytesToHexLiteral(response));
                    int pages = page - lastPage;//本次打印的页数
                    lastPage = page;
                    PrintLogger.info("B21C2BZXNewPrintTask", "waitProgress","   设置lastPage:" + lastPage);
                    if (pageTask != null) {//如果有打印的内容
                        for (int i = 0; i < pages && pageTask != null; i++) {//从已发送的打印内容中削减
                            pageTask.consumeOne();//remain-1，表示已经完成一张
                            totalQuantity--;
                            PrintLogger.info("B21C2BZXNewPrintTask", "waitProgress","pagePrintTask:"+pageTask.toString());
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                            if (pageTask.isFinished()) {//当前的打印任务被打印完成了
                                pendingTasks.remove(pageTask);
                                if (pendingTasks.size() > 0) {
                                    pageTask = pendingTasks.get(0);
                                } else {
                                    // The pending list is checked again under lock, so a task
                                    // added after the size check above still becomes current
                                    // instead of being left behind with pageTask null.
                                    synchronized (lock) {
                                        if (pageTask != null) {
                                            pageTask = null;//满足打印数量，停在这里
                                        }
                                        if (pendingTasks.size() > 0) {
                                            pageTask = pendingTasks.get(0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (response.length >= statusIndex + 12) {
                pauseState = response[statusIndex + 11];
            }
            if (response.length >= statusIndex + 11) {
                byte errorNumber = response[statusIndex + 10];
                // 异常
                if (errorNumber > 0) {
                    handleException(new JCPrinter.PrinterException(errorNumber << 8));
                    return true;
                }
            }
        }
        // 出错响应
        statusIndex = ByteArraySearch.indexOfBytes(response, ProtocolConstants.statusFrameHeader);
        // A status frame whose third byte is 0xDB is always an error, with the code taken from
        // byte 4 shifted left by 8.
        if (statusIndex != -1 && response[statusIndex] == 0x55 && response[statusIndex + 1] == 0x55 && response[statusIndex + 2] == (byte) 0xDB) {
            handleException(new JCPrinter.PrinterException(response[statusIndex + 4] << 8));
            return true;
        }
        // timeoutCount grows only while state is 1 during page printing and resets whenever the
        // page counter changes, so more than 200 such calls without progress abort with 5644.
        if (state.get() == 1 && printPage) {
            timeoutCount++;
        }
        if (timeoutCount > 200) {
            ProtocolConstants.aborted = true;
            // 超出打印超时时间
            throw new JCPrinter.PrinterException(5644);
        }
        return false;
    }

    /**
     * 发送页头：行数、行宽和打印份数
     */
    @Override
    public void sendPageHeader(PrintTask2 pagePrintTask) {
        JobParams pageBuffer=(JobParams)pagePrintTask.pageData;
        // A page of at least maxPacket lines asks the printer for one copy; a shorter page asks
        // for the full quantity. A nonzero result from sendPageSize throws 5642.
        int count=pageBuffer.lineCount >= maxPacket ? 1 : pagePrintTask.quantity;
        synchronized (PrinterDataExchange.sendDataLock) {
            if (PrinterDataExchange.sendPageSize(pageBuffer.lineCount,pageBuffer.lineWidth,count, outputStream, inputStream, callback)!=0) {
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }

    @Override
    public void sendPrintData(JobParams pageData) {
        int h = pageData.lineCount;
        PrintLogger.debug( "B21C2BZXNewPrintTask", "sendPrintData", "pageHeight is " + h);
        // multiple is the 1-based ordinal of the block being sent. While the remaining height h is
        // at least packetSize, the line number confirmed is packetSize times multiple; after that
        // it is the page's total line count. For example, packetSize 100 and 250 lines confirm
        // 100, then 200, then 250.
        int multiple = 1;//记录乘数
        for (JobParams.Block rowData : pageData.blocks) {//按照长度给行数据
            while (true) {
                try {
                    // 等待打印机缓存空间足够
                    while (true) {
                        if (state.get() == 0||state.get() == 3||state.get() == 4) {
                            PrintLogger.debug( "B21C2BZXNewPrintTask", "sendPrintData", "state： " + state.get());
                            return;
                        }
                        if (sendFlag) {
                            break;
                        }
                        waitProgress(false);
                        if (sparePacketSize > rowData.chunks.length || sparePacketSize > packetSize || sparePacketSize > pageData.lineCount) {
                            break;
                        }
                        PrintLogger.debug( "B21C2BZXNewPrintTask", "sendPrintData", "空间不足 " + sparePacketSize);
                        Thread.sleep(100);
                        synchronized (lock) {
                            lock.wait(5);
                        }
                        Thread.sleep(50);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                // While the printer's pause state is 2, state is 2 and copies remain, sending is
                // held back, sleeping about 105 ms per round.
                while (pauseState == 2 && state.get() == 2&&totalQuantity!=0) {//等待暂停也需要持续检测数量
                    try {
                        Thread.sleep(100);
                        synchronized (lock) {
                            lock.wait(5);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    PrintLogger.debug( "B21C2BZXNewPrintTask", "sendPrintData", "暂停等待中： " + state.get());
                }
                if (state.get() == 0||state.get() == 3||state.get() == 4) {
                    PrintLogger.debug( "B21C2BZXNewPrintTask", "sendPrintData", "state： " + state.get());
                    return;
                }
                // Clearing sendFlag makes the next block wait for spare space again.
                // sparePacketSize is lowered by packetSize as a local estimate until the next
                // progress reply overwrites it.
                sendFlag=false;
                for (JobParams.Chunk chunk : rowData.chunks) {
                    sendBlock(chunk);
                }

                int rowCount = h >= packetSize ? packetSize * multiple : pageData.lineCount;
                sparePacketSize -= packetSize;
                PrintLogger.debug( "B21C2BZXNewPrintTask", "sendPrintData", "sparePacket is " + sparePacketSize + " packetsize:"+packetSize+"   maxPacket:"+maxPacket);
                if (sendLineData(rowCount,rowData) == 1) {
                    h -= packetSize;
                }
                break;
            }
            multiple++;
        }
    }
}
