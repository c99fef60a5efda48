package app.devices;

/**
 * The "data" object of the account server's answer after a QR code login (parsed from JSON; its
 * arrival tells the login worked).
 */
public class QrLoginInfo {
}
