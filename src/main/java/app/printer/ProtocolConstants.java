/*
 * Holds the byte frames exchanged with the printer and the mutable state shared across print
 * tasks. The arrays are used in two ways: full frames are written as queries or commands, and
 * shorter prefixes are matched against replies by ResponseParser.extractFrame,
 * ResponseParser.containsSequence and ProtocolV2PrinterTask.indexOf. The static int and boolean
 * fields are plain globals read and written by the tasks; for example, waitProgress sets aborted
 * whenever a job fails. Several names are aliases that point at the same array object as another
 * field.
 */
package app.printer;

/**
 * 打印协议常量聚合类
 * 用于集中管理所有协议相关的常量定义
 */
public abstract class ProtocolConstants {

    /**
     * These plain static ints start at the values their names carry, and any class can overwrite
     * them because none is final.
     */
    public static int defaultParam17 = 17;
    public static int defaultParam27 = 27;
    /**
     * protocolVersion starts at 0 and is not final, so whichever code sets it changes the value
     * for every task in the process.
     */
    public static int protocolVersion = 0;
    public static int defaultParam26 = 26;
    /**
     * 0xFFFFFFFF is the int -1, so each cached status starts at -1 like the reported states below;
     * volatile makes a write from one thread visible to readers on another.
     */
    public static volatile int cachedStatusA = 0xFFFFFFFF;
    public static int defaultParam20 = 20;
    public static volatile int cachedStatusB = 0xFFFFFFFF;
    public static volatile int cachedStatusC = 0xFFFFFFFF;
    public static volatile int cachedStatusD = 0xFFFFFFFF;
    public static volatile int cachedStatusE = 0xFFFFFFFF;
    /**
     * ProtocolV2PrinterTask.waitProgress sets this to true on each failure path together with task
     * state 4; nothing in this class resets it.
     */
    public static boolean aborted = false;

    // ==================== 通用命令帧定义 ====================

    public static final byte[] cutterCommand = {(byte) 85, (byte) 85, (byte) 193, (byte) 1, (byte) 1, (byte) 193, (byte) 170, (byte) 170};
    /**
     * final fixes only the array reference: the elements of this and every other frame here can
     * still be written, and a changed byte would then be sent or matched by every user.
     */
    public static final byte[] feedPaperCommand = {(byte) 85, (byte) 85, (byte) 194, (byte) 1, (byte) 1, (byte) 194, (byte) 170, (byte) 170};
    public static final byte[] stopPrintCommand = {(byte) 85, (byte) 85, (byte) 194, (byte) 1, (byte) 0, (byte) 195, (byte) 170, (byte) 170};
    public static final byte[] pausePrintCommand = {(byte) 85, (byte) 85, (byte) 194, (byte) 1, (byte) 2, (byte) 193, (byte) 170, (byte) 170};
    public static final byte[] resumePrintCommand = {(byte) 85, (byte) 85, (byte) 194, (byte) 1, (byte) 3, (byte) 192, (byte) 170, (byte) 170};
    public static final byte[] calibrateCommand = {(byte) 85, (byte) 85, (byte) 165, (byte) 1, (byte) 1, (byte) 165, (byte) 170, (byte) 170};
    public static final byte[] labelSizeCommand = {(byte) 85, (byte) 85, (byte) 194, (byte) 1, (byte) 90, (byte) 153, (byte) 170, (byte) 170};
    public static final byte[] printModeCommand = {(byte) 85, (byte) 85, (byte) 49, (byte) 1, (byte) 1, (byte) 49, (byte) 170, (byte) 170};
    public static final byte[] printModeOffCommand = {(byte) 85, (byte) 85, (byte) 49, (byte) 1, (byte) 0, (byte) 48, (byte) 170, (byte) 170};
    public static final byte[] speedCommand = {(byte) 85, (byte) 85, (byte) 32, (byte) 1, (byte) 1, (byte) 32, (byte) 170, (byte) 170};
    public static final byte[] speedAltCommand = {(byte) 85, (byte) 85, (byte) 48, (byte) 1, (byte) 1, (byte) 48, (byte) 170, (byte) 170};
    public static final byte[] densityAltCommand = {(byte) 85, (byte) 85, (byte) 50, (byte) 1, (byte) 1, (byte) 50, (byte) 170, (byte) 170};
    public static final byte[] dataPrepareCommand = {(byte) 85, (byte) 85, (byte) 50, (byte) 1, (byte) 0, (byte) 51, (byte) 170, (byte) 170};
    public static final byte[] dataPrepareAltCommand = {(byte) 85, (byte) 85, (byte) 51, (byte) 1, (byte) 1, (byte) 51, (byte) 170, (byte) 170};
    public static final byte[] dataPrepareSecondCommand = {(byte) 85, (byte) 85, (byte) 51, (byte) 1, (byte) 0, (byte) 50, (byte) 170, (byte) 170};
    public static final byte[] pageCountCommand = {(byte) 85, (byte) 85, (byte) 62, (byte) 1, (byte) 1, (byte) 62, (byte) 170, (byte) 170};
    public static final byte[] pageCountAltCommand = {(byte) 85, (byte) 85, (byte) 62, (byte) 1, (byte) 0, (byte) 63, (byte) 170, (byte) 170};
    public static final byte[] rfidReadCommand = {(byte) 85, (byte) 85, (byte) 112, (byte) 1, (byte) 1, (byte) 112, (byte) 170, (byte) 170};
    /**
     * rfidPrefixCommand has the same three bytes that begin rfidStateCommand and
     * rfidStateAltCommand.
     */
    public static final byte[] rfidPrefixCommand = {(byte) 85, (byte) 85, (byte) 113};
    public static final byte[] memoryCommand = {(byte) 85, (byte) 85, (byte) 55, (byte) 1, (byte) 1, (byte) 55, (byte) 170, (byte) 170};
    public static final byte[] memoryAltCommand = {(byte) 85, (byte) 85, (byte) 55, (byte) 1, (byte) 0, (byte) 54, (byte) 170, (byte) 170};
    public static final byte[] copiesCommand = {(byte) 85, (byte) 85, (byte) 54, (byte) 1, (byte) 1, (byte) 54, (byte) 170, (byte) 170};
    public static final byte[] copiesAltCommand = {(byte) 85, (byte) 85, (byte) 54, (byte) 1, (byte) 0, (byte) 55, (byte) 170, (byte) 170};
    public static final byte[] heartbeatCommand = {(byte) 85, (byte) 85, (byte) 40, (byte) 1, (byte) 1, (byte) 40, (byte) 170, (byte) 170};
    public static final byte[] rfidWriteCommand = {(byte) 85, (byte) 85, (byte) 56, (byte) 1, (byte) 1, (byte) 56, (byte) 170, (byte) 170};
    public static final byte[] rfidWriteAltCommand = {(byte) 85, (byte) 85, (byte) 56, (byte) 1, (byte) 0, (byte) 57, (byte) 170, (byte) 170};

    /**
     * Three-byte prefixes like this one serve twice in PrinterInfoProvider: they are passed to
     * PrinterDataExchange as the query to send, and, as with hardwareVersionCommand, passed to
     * extractFrame to find the matching reply.
     */
    public static final byte[] printerDensityCommand = {(byte) 85, (byte) 85, (byte) 65};
    public static final byte[] queryOneCommand = {(byte) 85, (byte) 85, (byte) 66};
    public static final byte[] labelTypeCommand = {(byte) 85, (byte) 85, (byte) 67};
    public static final byte[] languageCommand = {(byte) 85, (byte) 85, (byte) 70};
    public static final byte[] autoShutDownCommand = {(byte) 85, (byte) 85, (byte) 71};
    public static final byte[] queryMemoryCommand = {(byte) 85, (byte) 85, (byte) 72};
    /**
     * By the commandBytes rule of item number plus 0x40, this prefix ends in 73, which is 0x49,
     * the reply of item 9 and equal to commandBytes[8].
     */
    public static final byte[] softwareVersionCommand = {(byte) 85, (byte) 85, (byte) 73};
    public static final byte[] electricityCommand = {(byte) 85, (byte) 85, (byte) 74};
    public static final byte[] hardwareVersionCommand = {(byte) 85, (byte) 85, (byte) 76};
    public static final byte[] bluetoothAddressCommand = {(byte) 85, (byte) 85, (byte) 77};
    /**
     * areaCodeCommand ends in 79, the value of commandBytes[14]; in PrinterInfoProvider it is used
     * only to locate a frame in a status reply.
     */
    public static final byte[] areaCodeCommand = {(byte) 85, (byte) 85, (byte) 79};
    public static final byte[] printStatusCommand = {(byte) 85, (byte) 85, (byte) 244};
    public static final byte[] printCountCommand = {(byte) 85, (byte) 85, (byte) 208};
    public static final byte[] ackCommand = {(byte) 85, (byte) 85, (byte) 224};
    public static final byte[] rfidBlockCommand = {(byte) 85, (byte) 85, (byte) 220, (byte) 1, (byte) 3, (byte) 222, (byte) 170, (byte) 170};
    public static final byte[] sendPageCommand = {(byte) 85, (byte) 85, (byte) 222};
    public static final byte[] rfidStatusCommand = {(byte) 85, (byte) 85, (byte) 78};
    public static final byte[] serialNumberCommand = {(byte) 85, (byte) 85, (byte) 75};
    public static final byte[] pageEndCommand = {(byte) 85, (byte) 85, (byte) 221};

    public static final byte[] paperModeCommand = {(byte) 85, (byte) 85, (byte) 26, (byte) 1, (byte) 1, (byte) 26, (byte) 170, (byte) 170};
    public static final byte[] paperModeAltCommand = {(byte) 85, (byte) 85, (byte) 27, (byte) 1, (byte) 0, (byte) 26, (byte) 170, (byte) 170};
    public static final byte[] paperEndCommand = {(byte) 85, (byte) 85, (byte) 27};
    public static final byte[] widthCommand = {(byte) 85, (byte) 85, (byte) 28, (byte) 1, (byte) 1, (byte) 28, (byte) 170, (byte) 170};
    public static final byte[] widthAltCommand = {(byte) 85, (byte) 85, (byte) 29, (byte) 1, (byte) 0, (byte) 28, (byte) 170, (byte) 170};
    public static final byte[] heightCommand = {(byte) 85, (byte) 85, (byte) 29};
    public static final byte[] sizeCommand = {(byte) 85, (byte) 85, (byte) 220, (byte) 1, (byte) 1, (byte) 220, (byte) 170, (byte) 170};
    public static final byte[] startCommand = {(byte) 85, (byte) 85, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 170, (byte) 170};
    public static final byte[] startAltCommand = {(byte) 85, (byte) 85, (byte) 2, (byte) 1, (byte) 1, (byte) 2, (byte) 170, (byte) 170};
    public static final byte[] endCommand = {(byte) 85, (byte) 85, (byte) 3, (byte) 1, (byte) 1, (byte) 3, (byte) 170, (byte) 170};
    public static final byte[] endAltCommand = {(byte) 85, (byte) 85, (byte) 4, (byte) 1, (byte) 1, (byte) 4, (byte) 170, (byte) 170};
    public static final byte[] lineEndCommand = {(byte) 85, (byte) 85, (byte) 4, (byte) 1, (byte) 0, (byte) 5, (byte) 170, (byte) 170};
    public static final byte[] lineCountCommand = {(byte) 85, (byte) 85, (byte) 6, (byte) 1, (byte) 1, (byte) 6, (byte) 170, (byte) 170};
    public static final byte[] bitmapCommand = {(byte) 85, (byte) 85, (byte) 31, (byte) 1, (byte) 1, (byte) 31, (byte) 170, (byte) 170};
    public static final byte[] rfidInfoCommand = {(byte) 85, (byte) 85, (byte) 20, (byte) 1, (byte) 1, (byte) 20, (byte) 170, (byte) 170};
    /**
     * rfidInfoAltCommand is nine bytes long, unlike the eight-byte frames around it, so code that
     * assumes eight-byte frames does not fit it.
     */
    public static final byte[] rfidInfoAltCommand = {(byte) 85, (byte) 85, (byte) 20, (byte) 2, (byte) 1, (byte) 0, (byte) 23, (byte) 170, (byte) 170};
    public static final byte[] rfidTagCommand = {(byte) 85, (byte) 85, (byte) 22, (byte) 1, (byte) 1, (byte) 22, (byte) 170, (byte) 170};
    public static final byte[] rfidTagAltCommand = {(byte) 85, (byte) 85, (byte) 227, (byte) 1, (byte) 1, (byte) 227, (byte) 170, (byte) 170};
    public static final byte[] rfidTagCountCommand = {(byte) 85, (byte) 85, (byte) 228, (byte) 1, (byte) 0, (byte) 229, (byte) 170, (byte) 170};
    public static final byte[] rfidTagCountAltCommand = {(byte) 85, (byte) 85, (byte) 228, (byte) 1, (byte) 1, (byte) 228, (byte) 170, (byte) 170};
    /**
     * 179 is 0xB3, which is -77 as a signed byte. waitProgress compares against -77 and reads the
     * page number from offsets 4 and 5. The frame's length varies (the tasks read up to offset 10),
     * so the header stops before the length byte.
     */
    public static final byte[] progressFrameHeader = {(byte) 85, (byte) 85, (byte) 179};
    public static final byte[] cancelCommand = {(byte) 85, (byte) 85, (byte) 243, (byte) 1, (byte) 1, (byte) 243, (byte) 170, (byte) 170};
    public static final byte[] cancelAltCommand = {(byte) 85, (byte) 85, (byte) 244, (byte) 1, (byte) 1, (byte) 244, (byte) 170, (byte) 170};
    public static final byte[] rfidUuidCommand = {(byte) 85, (byte) 85, (byte) 244, (byte) 1, (byte) 0, (byte) 245, (byte) 170, (byte) 170};
    public static final byte[] rfidBarCodeCommand = {(byte) 85, (byte) 85, (byte) 218, (byte) 1, (byte) 1, (byte) 218, (byte) 170, (byte) 170};
    public static final byte[] rfidBarCodeAltCommand = {(byte) 85, (byte) 85, (byte) 208, (byte) 1, (byte) 1, (byte) 208, (byte) 170, (byte) 170};
    public static final byte[] rfidSerialCommand = {(byte) 85, (byte) 85, (byte) 208, (byte) 1, (byte) 0, (byte) 209, (byte) 170, (byte) 170};
    public static final byte[] rfidSerialAltCommand = {(byte) 85, (byte) 85, (byte) 195, (byte) 1, (byte) 1, (byte) 195, (byte) 170, (byte) 170};
    public static final byte[] rfidHistoryCommand = {(byte) 85, (byte) 85, (byte) 196};
    public static final byte[] errorCodeFrame = {(byte) 85, (byte) 85, (byte) 196, (byte) 1, (byte) 1, (byte) 196, (byte) 170, (byte) 170};
    /**
     * PrinterInfoProvider treats a reply containing this frame as result -2 for the Bluetooth
     * address and printer information queries; errorCodeFrame and rfidHistoryCommand share its
     * first three bytes, so only the later bytes tell them apart.
     */
    public static final byte[] rfidCountCommand = {(byte) 85, (byte) 85, (byte) 196, (byte) 1, (byte) 0, (byte) 197, (byte) 170, (byte) 170};
    public static final byte[] rfidCountAltCommand = {(byte) 85, (byte) 85, (byte) 143, (byte) 1, (byte) 1, (byte) 143, (byte) 170, (byte) 170};
    public static final byte[] rfidCountAlt2Command = {(byte) 85, (byte) 85, (byte) 143, (byte) 1, (byte) 0, (byte) 142, (byte) 170, (byte) 170};
    /**
     * letterBytes holds the same values as the first 14 entries of commandBytes but is a separate
     * array, so changing one leaves the other unchanged.
     */
    public static final byte[] letterBytes = {(byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70, (byte) 71, (byte) 72, (byte) 73, (byte) 74, (byte) 75, (byte) 76, (byte) 77, (byte) 78};
    public static final byte[] rfidHeaderCommand = {(byte) 85, (byte) 85, (byte) 98};
    public static final byte[] rfidHeaderAltCommand = {(byte) 85, (byte) 85, (byte) 99, (byte) 1};
    public static final byte[] rfidTailCommand = {(byte) 85, (byte) 85, (byte) 84, (byte) 1, (byte) 1, (byte) 84, (byte) 170, (byte) 170};
    public static final byte[] rfidTailAltCommand = {(byte) 85, (byte) 85, (byte) 100};
    public static final byte[] rfidStateCommand = {(byte) 85, (byte) 85, (byte) 113, (byte) 1, (byte) 1, (byte) 113, (byte) 170, (byte) 170};
    public static final byte[] rfidStateAltCommand = {(byte) 85, (byte) 85, (byte) 113, (byte) 1, (byte) 0, (byte) 112, (byte) 170, (byte) 170};
    public static final byte[] rfidCheckCommand = {(byte) 85, (byte) 85, (byte) 44, (byte) 1, (byte) 1, (byte) 44, (byte) 170, (byte) 170};
    public static final byte[] rfidCheckAltCommand = {(byte) 85, (byte) 85, (byte) 44, (byte) 1, (byte) 2, (byte) 47, (byte) 170, (byte) 170};
    public static final byte[] rfidWriteCommand2 = {(byte) 85, (byte) 85, (byte) 60, (byte) 1, (byte) 1, (byte) 60, (byte) 170, (byte) 170};
    public static final byte[] rfidWriteAltCommand2 = {(byte) 85, (byte) 85, (byte) 60, (byte) 1, (byte) 0, (byte) 61, (byte) 170, (byte) 170};
    public static final byte[] rfidReadAltCommand = {(byte) 85, (byte) 85, (byte) 61, (byte) 1, (byte) 1, (byte) 61, (byte) 170, (byte) 170};
    public static final byte[] rfidReadAlt2Command = {(byte) 85, (byte) 85, (byte) 61, (byte) 1, (byte) 0, (byte) 60, (byte) 170, (byte) 170};
    public static final byte[] rfidLockCommand = {(byte) 85, (byte) 85, (byte) 163, (byte) 1, (byte) 1, (byte) 163, (byte) 170, (byte) 170};
    /**
     * progressPrefix has the same three bytes as progressFrameHeader but is a separate array;
     * indexOf compares contents, so either one finds the same progress frame.
     */
    public static final byte[] progressPrefix = {(byte) 85, (byte) 85, (byte) 179};
    /**
     * waitProgress searches replies for these four bytes and, when it finds them, aborts the job
     * with an error built from the byte after them shifted left by 8; a following byte of 2 gives
     * 512.
     */
    public static final byte[] statusFrameHeader = {(byte) 85, (byte) 85, (byte) 219, (byte) 1};
    /**
     * The Bluetooth, information, serial-number and software-version queries in
     * PrinterInfoProvider return -3 when a reply contains this frame anywhere.
     */
    public static final byte[] errorFrame = {(byte) 85, (byte) 85, (byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 170, (byte) 170};

    // Last reported printer states, -1 until a status frame reports them; callbacks fire on change.
    public static volatile int coverStatus = -1;
    public static volatile int electricityLevel = -1;
    public static volatile int paperStatus = -1;
    public static volatile int powerStatus = -1;
    public static volatile int printerBusyState = -1;
    public static volatile int printerIdle = -1;
    public static volatile int rfidReadStatus = -1;
    public static volatile int rfidStatus = -1;
    public static volatile int ribbonStatus = -1;
    /**
     * disconnectFlag starts at 0 and printStopped at false rather than -1, so for these two fields
     * the starting value alone does not show whether anything has been reported.
     */
    public static volatile int disconnectFlag = 0;
    public static volatile boolean printStopped = false;

    // Lengths of the heartbeat status frame (header 0x55 0x55 0xDD) by printer family.
    public static final int headerFrameLength = 20;
    /**
     * headerFrameLength and longFrameLength are both 20, so code that picks a length by family
     * gets the same value from either.
     */
    public static final int longFrameLength = 20;
    public static final int midFrameLength = 26;
    public static final int shortFrameLength = 27;
    /**
     * headerPattern has the same three bytes as pageEndCommand but is a separate array, so a
     * change to one leaves the other as it is.
     */
    public static final byte[] headerPattern = {(byte) 85, (byte) 85, (byte) 221};
    /** Reply command of information item i + 1 (query 0x40 with the item number; reply 0x40 + item). */
    public static final byte[] commandBytes = {(byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70, (byte) 71, (byte) 72, (byte) 73, (byte) 74, (byte) 75, (byte) 76, (byte) 77, (byte) 78, (byte) 79, (byte) 80};
    /** Connection and status query; the reply 0xB1 carries the protocol type or the refusal. */
    public static final byte[] statusCommand = {(byte) 85, (byte) 85, (byte) 176, (byte) 1, (byte) 1, (byte) 176, (byte) 170, (byte) 170};
    /**
     * The five status replies are prefixes that differ only in their last byte, 0 to 4, so a reply
     * is classified by matching the whole prefix, not just the first three bytes.
     */
    public static final byte[] statusReply = {(byte) 85, (byte) 85, (byte) 177, (byte) 1, (byte) 0};
    public static final byte[] statusReplyAlt = {(byte) 85, (byte) 85, (byte) 177, (byte) 1, (byte) 1};
    public static final byte[] statusReplyExtra = {(byte) 85, (byte) 85, (byte) 177, (byte) 1, (byte) 2};
    public static final byte[] statusIdleReply = {(byte) 85, (byte) 85, (byte) 177, (byte) 1, (byte) 3};
    public static final byte[] statusRefuse = {(byte) 85, (byte) 85, (byte) 177, (byte) 1, (byte) 4};
    /**
     * These aliases are the same array objects as the replies above, not copies:
     * statusResponseType0 == statusReply is true, and a write through either name is seen through
     * the other.
     */
    public static final byte[] statusResponseType0 = statusReply;
    public static final byte[] statusResponseType1 = statusReplyAlt;
    public static final byte[] statusResponseType2 = statusReplyExtra;
    /**
     * firmwareErrorResponse and busyResponseHeader are other names for statusIdleReply and
     * statusRefuse, so any check against them matches exactly the same bytes.
     */
    public static final byte[] firmwareErrorResponse = statusIdleReply;
    public static final byte[] busyResponseHeader = statusRefuse;
    /** Transfer parameters query; the reply 0xB5 carries packet and chunk sizes. */
    public static final byte[] stateCommand = {(byte) 85, (byte) 85, (byte) 180, (byte) 1, (byte) 1, (byte) 180, (byte) 170, (byte) 170};
    /** Printed-page query; the reply is the 0xB3 progress frame. */
    public static final byte[] waitPageNumberCommand = {(byte) 85, (byte) 85, (byte) 178, (byte) 1, (byte) 1, (byte) 178, (byte) 170, (byte) 170};
    /** All printer information at once; the reply 0xA2 is rfidInfoFrame. */
    public static final byte[] infoCommand = {(byte) 85, (byte) 85, (byte) 161, (byte) 1, (byte) 1, (byte) 161, (byte) 170, (byte) 170};
    public static final byte[] infoReply = {(byte) 85, (byte) 85, (byte) 162};
    public static final byte[] rfidInfoFrame = infoReply;
    /** Volume query; the reply 0x59 carries the level. */
    public static final byte[] configCommand = {(byte) 85, (byte) 85, (byte) 88, (byte) 1, (byte) 1, (byte) 88, (byte) 170, (byte) 170};
    public static final byte[] configReply = {(byte) 85, (byte) 85, (byte) 89};
    /**
     * CMD_GET_VOLUME is the reply prefix configReply under another name, not a separate query
     * frame.
     */
    public static final byte[] CMD_GET_VOLUME = configReply;
    public static final byte[] queryCommand = {(byte) 85, (byte) 85, (byte) 86, (byte) 1, (byte) 1, (byte) 86, (byte) 170, (byte) 170};
    public static final byte[] queryReply = {(byte) 85, (byte) 85, (byte) 87};
    /** Page status query of newer firmware; the reply is 0xC6. */
    public static final byte[] printCommand = {(byte) 85, (byte) 85, (byte) 197, (byte) 1, (byte) 1, (byte) 197, (byte) 170, (byte) 170};
    public static final byte[] printReply = {(byte) 85, (byte) 85, (byte) 198};
    public static final byte[] rfidCountFrame = {(byte) 85, (byte) 85, (byte) 99};
    /**
     * The page-end replies differ only in their fifth byte, 1 for pageEndReply and 0 for
     * pageEndBusyReply, and share their first three bytes with sendPageCommand.
     */
    public static final byte[] pageEndReply = {(byte) 85, (byte) 85, (byte) 222, (byte) 1, (byte) 1};
    public static final byte[] pageEndBusyReply = {(byte) 85, (byte) 85, (byte) 222, (byte) 1, (byte) 0};
    public static final byte[] parameterFrameReply = {(byte) 85, (byte) 85, (byte) 91, (byte) 1, (byte) 1};
    public static final byte[] acknowledgeReply = {(byte) 85, (byte) 85, (byte) 166};
    public static final byte[] switchOnCommand = {(byte) 85, (byte) 85, (byte) 47, (byte) 1, (byte) 1, (byte) 47, (byte) 170, (byte) 170};
    public static final byte[] switchOffCommand = {(byte) 85, (byte) 85, (byte) 47, (byte) 1, (byte) 0, (byte) 46, (byte) 170, (byte) 170};
    /**
     * switchReply and switchRefuse also differ only in their last byte, 1 against 0, so telling
     * them apart takes all five bytes.
     */
    public static final byte[] switchReply = {(byte) 85, (byte) 85, (byte) 63, (byte) 1, (byte) 1};
    public static final byte[] switchRefuse = {(byte) 85, (byte) 85, (byte) 63, (byte) 1, (byte) 0};

    // ==================== 静态工具方法 ====================

    /**
     * 状态检查工具类
     * 封装状态码判断逻辑
     */
    public static abstract class StatusChecks {
        /**
         * 判断状态码高字节是否为 0x16
         */
        public static boolean isAckStatus(int status) {
            // Only bits 8 to 15 are compared: 0x1603 and 0x11605 pass, while 0x0016 and 0x1700
            // fail.
            return (status & 0xFF00) == 0x1600;
        }
    }

}
