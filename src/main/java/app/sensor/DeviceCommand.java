package app.sensor;

import command.CommandSender;

/**
 * One command for a device: its name, JSON payload, SDK message id, timeout and result callback.
 */
public class DeviceCommand {

    public String command;
    public String data;
    public int msgId;
    public int timeout = 8000;
    public CommandSender.CommandCallback callback;

    public static DeviceCommand create(CommandSender.CommandCallback callback) {
        DeviceCommand cmd = new DeviceCommand();
        cmd.callback = callback;
        return cmd;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
