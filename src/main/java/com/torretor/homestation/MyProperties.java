package com.torretor.homestation;

/**
 * Values shared by the screens: whether the main list must sync on its next resume, and the MySQL
 * server address from the settings file with its four numbers (0 when it is not a dotted IPv4
 * address).
 */
public class MyProperties {
    private static MyProperties instance;

    public boolean RefreshList = false;
    public String myExternalIPIs;
    public int myExternalIPIs_1;
    public int myExternalIPIs_2;
    public int myExternalIPIs_3;
    public int myExternalIPIs_4;

    private MyProperties() {
        myExternalIPIs = mysqlconn.SETTINGS.getProperty("host");
        if (myExternalIPIs.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            String[] parts = myExternalIPIs.split("\\.");
            myExternalIPIs_1 = Integer.parseInt(parts[0]);
            myExternalIPIs_2 = Integer.parseInt(parts[1]);
            myExternalIPIs_3 = Integer.parseInt(parts[2]);
            myExternalIPIs_4 = Integer.parseInt(parts[3]);
        }
    }

    public static synchronized MyProperties getInstance() {
        if (instance == null) instance = new MyProperties();
        return instance;
    }
}
