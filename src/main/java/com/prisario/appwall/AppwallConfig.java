package com.prisario.appwall;

/**
 * Addresses of the gift xml and of the images it names, on the primary and the backup server.
 */
public final class AppwallConfig {
    private String xmlUrl;
    private String backupXmlUrl;
    private String baseUrl;
    private String backupBaseUrl;
    private final String parserOption;

    public AppwallConfig(String baseUrl, String backupBaseUrl, String xmlName, String parserOption) {
        this.baseUrl = baseUrl;
        this.backupBaseUrl = backupBaseUrl;
        this.xmlUrl = baseUrl + xmlName;
        this.backupXmlUrl = backupBaseUrl + xmlName;
        this.parserOption = parserOption;
    }

    public String getXmlUrl() {
        return xmlUrl;
    }

    public String getBackupXmlUrl() {
        return backupXmlUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBackupBaseUrl() {
        return backupBaseUrl;
    }

    /**
     * The device language, for which the parser takes the localised name and description.
     */
    public String getParserOption() {
        return parserOption;
    }

    /**
     * Makes the backup server the primary one and the other way round.
     */
    public void swapUrls() {
        String url = xmlUrl;
        xmlUrl = backupXmlUrl;
        backupXmlUrl = url;
        url = baseUrl;
        baseUrl = backupBaseUrl;
        backupBaseUrl = url;
    }
}
