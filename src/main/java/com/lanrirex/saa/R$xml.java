/*
 * IDs of XML resources; Resources.getXml returns an XmlResourceParser over the file's content for
 * any of them.
 */
package com.lanrirex.saa;

public final class R$xml {
    public static final int backup_rules = 2131886080;
    public static final int data_extraction_rules = 2131886081;
    public static final int file_paths = 2131886083;
    public static final int kt_network_security_config = 2131886084;
}
