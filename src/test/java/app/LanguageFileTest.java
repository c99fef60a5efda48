package app;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertTrue;

/**
 * Screens show FunSDK.TS(key), which is the key itself where language/en.txt has no line for it.
 * Every key the code passes to FunSDK.TS as a literal, and every text key a layout names (which
 * BaseActivity.translateViews passes through FunSDK.TS), has its line in en.txt.
 */
public class LanguageFileTest {

    /** FunSDK.TS("key"), and both keys of FunSDK.TS(condition ? "key1" : "key2"). */
    private static final Pattern CODE_KEY = Pattern.compile("FunSDK\\s*\\.\\s*TS\\s*\\(\\s*"
            + "(?:[^;{}()\"?]*(?:\\([^()\"]*\\)[^;{}()\"?]*)*\\?\\s*\"([^\"]*)\"\\s*:\\s*)?\"([^\"]*)\"\\s*\\)");

    /** Layout attributes that hold a text key: android:text and android:hint, the title, tip and rightText of
     * ListSelectItem, and the hints of the app's own edit fields, under any namespace prefix. */
    private static final Pattern LAYOUT_TEXT_ATTR = Pattern.compile("android:text|\\w+:(hint|title|tip|rightText"
            + "|editHint|extraHint|afterAnimationHint|xmSnEditTextHint|xmSnEditTextAfterAnimationHint)");

    @Test
    public void enTxtHasEveryKeyOfTheCodeAndTheLayouts() throws Exception {
        Set<String> keys = new TreeSet<>();
        for (Path source : files(Paths.get("src/main/java"), ".java", ".kt")) {
            Matcher m = CODE_KEY.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
            while (m.find()) {
                if (m.group(1) != null) {
                    keys.add(m.group(1));
                }
                keys.add(m.group(2));
            }
        }
        for (Path layout : layouts()) {
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(layout.toFile()).getElementsByTagName("*");
            for (int i = 0; i < elements.getLength(); i++) {
                NamedNodeMap attributes = ((Element) elements.item(i)).getAttributes();
                for (int j = 0; j < attributes.getLength(); j++) {
                    Node attribute = attributes.item(j);
                    String value = attribute.getNodeValue();
                    if (LAYOUT_TEXT_ATTR.matcher(attribute.getNodeName()).matches()
                            && !value.startsWith("@") && !value.startsWith("?")) {
                        keys.add(value);
                    }
                }
            }
        }
        keys.remove("");

        // The keys as FunSDK.InitLanguage reads them: the text before the first '=', trimmed.
        List<String> lines = Files.readAllLines(Paths.get("src/main/assets/language/en.txt"), StandardCharsets.UTF_8);
        keys.removeAll(lines.stream().filter(line -> line.indexOf('=') > 0)
                .map(line -> line.substring(0, line.indexOf('=')).trim()).collect(Collectors.toSet()));
        assertTrue("en.txt lacks " + keys.size() + " keys:\n" + String.join("\n", keys), keys.isEmpty());
    }

    private static List<Path> files(Path root, String... suffixes) throws IOException {
        try (Stream<Path> paths = Files.walk(root)) {
            return paths.filter(p -> Stream.of(suffixes).anyMatch(p.toString()::endsWith)).collect(Collectors.toList());
        }
    }

    /** The xml files in the layout folders of src/main/res. */
    private static List<Path> layouts() throws IOException {
        List<Path> layouts = new ArrayList<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(Paths.get("src/main/res"), "layout*")) {
            for (Path dir : dirs) {
                try (DirectoryStream<Path> xmls = Files.newDirectoryStream(dir, "*.xml")) {
                    xmls.forEach(layouts::add);
                }
            }
        }
        return layouts;
    }
}
