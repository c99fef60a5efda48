package iot.scene.ui;

/** One choice of an IoT extra list (IotExtraAdapter): its code and the text shown for it. */
public class ExtraItem {

    public String type;

    public String title;
}
