package app.res2;

// APP 资源 ID 常量
public final class StyleIds {

    /**
     * Fixed style ID used as a theme; it must track the generated resource table.
     */
    public static final int themeDialog = 0x7F1102EB;

}
