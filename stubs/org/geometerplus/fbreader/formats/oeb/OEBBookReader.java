// Stand-in for FBReader's EPUB support (org.geometerplus.fbreader.formats.oeb): FBReader is not on
// any registry and its parsers are not rebuilt. This reads what the reader needs of an EPUB (OEB):
// the text of the spine's documents, one paragraph per block element (p, h1-h6, li, div without
// blocks inside), and the NCX table of contents, each entry pointing at the first paragraph of its
// document. A picture (img) becomes a paragraph of its own, its file copied beside the book file
// (in "<book>.images"). Styles, fonts and links inside the text are not read.
package org.geometerplus.fbreader.formats.oeb;

import android.util.Xml;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.zlibrary.text.model.ZLTextPlainModel;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class OEBBookReader {

    private OEBBookReader() {
    }

    /** The book in the file, or null when it is no readable EPUB. */
    public static BookModel read(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            String opfPath = attribute(zip, "META-INF/container.xml", "rootfile", "full-path");
            if (opfPath == null) {
                return null;
            }
            String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            Map<String, String> hrefs = new HashMap<String, String>();
            List<String> spine = new ArrayList<String>();
            String ncx = null;
            XmlPullParser opf = open(zip, opfPath);
            for (int e = opf.getEventType(); e != XmlPullParser.END_DOCUMENT; e = opf.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("item".equals(opf.getName())) {
                    hrefs.put(opf.getAttributeValue(null, "id"), base + opf.getAttributeValue(null, "href"));
                    if ("application/x-dtbncx+xml".equals(opf.getAttributeValue(null, "media-type"))) {
                        ncx = base + opf.getAttributeValue(null, "href");
                    }
                } else if ("itemref".equals(opf.getName())) {
                    spine.add(opf.getAttributeValue(null, "idref"));
                }
            }
            ZLTextPlainModel text = new ZLTextPlainModel();
            Map<String, Integer> starts = new HashMap<String, Integer>();
            for (String id : spine) {
                String href = hrefs.get(id);
                if (href != null) {
                    starts.put(href, text.getParagraphsNumber());
                    readParagraphs(zip, href, open(zip, href), text, new File(file.getPath() + ".images"));
                }
            }
            BookModel model = new BookModel(text);
            if (ncx != null) {
                readNavPoints(open(zip, ncx), model.TOCTree, ncx.substring(0, ncx.lastIndexOf('/') + 1), starts, text);
            }
            return model;
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            return null;
        }
    }

    private static XmlPullParser open(ZipFile zip, String name) throws IOException, XmlPullParserException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("no " + name);
        }
        InputStream in = zip.getInputStream(entry);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        return parser;
    }

    private static String attribute(ZipFile zip, String name, String tag, String attribute)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = open(zip, name);
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                return parser.getAttributeValue(null, attribute);
            }
        }
        return null;
    }

    private static boolean isBlock(String tag) {
        return tag.equals("p") || tag.equals("li") || tag.equals("div") || tag.equals("blockquote")
                || (tag.length() == 2 && tag.charAt(0) == 'h' && Character.isDigit(tag.charAt(1)));
    }

    /**
     * Each block's text in the body, blanks collapsed, becomes a paragraph; empty blocks are skipped. The head
     * (its title) is not text of the page.
     */
    private static void readParagraphs(ZipFile zip, String href, XmlPullParser parser, ZLTextPlainModel text,
            File imageDir) throws IOException, XmlPullParserException {
        String dir = href.contains("/") ? href.substring(0, href.lastIndexOf('/') + 1) : "";
        StringBuilder block = new StringBuilder();
        boolean inHead = false;
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if ((e == XmlPullParser.START_TAG || e == XmlPullParser.END_TAG) && "head".equals(parser.getName())) {
                inHead = e == XmlPullParser.START_TAG;
            } else if (inHead) {
                continue;
            } else if ((e == XmlPullParser.START_TAG || e == XmlPullParser.END_TAG) && isBlock(parser.getName())) {
                flush(block, text);
            } else if (e == XmlPullParser.START_TAG && "img".equals(parser.getName())) {
                flush(block, text);
                String src = parser.getAttributeValue(null, "src");
                ZipEntry entry = src == null ? null : zip.getEntry(dir + src);
                if (entry != null) {
                    File image = new File(imageDir, entry.getName().replace('/', '_'));
                    imageDir.mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(image)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    String alt = parser.getAttributeValue(null, "alt");
                    text.addImage(image.getPath(), alt == null ? "" : alt);
                }
            } else if (e == XmlPullParser.TEXT) {
                block.append(parser.getText());
            }
        }
        flush(block, text);
    }

    private static void flush(StringBuilder block, ZLTextPlainModel text) {
        String paragraph = block.toString().replaceAll("\\s+", " ").trim();
        if (!paragraph.isEmpty()) {
            text.addParagraph(paragraph);
        }
        block.setLength(0);
    }

    /** navMap's navPoints, nested as written, each with its label and its document's start. */
    private static void readNavPoints(XmlPullParser parser, TOCTree root, String base,
            Map<String, Integer> starts, ZLTextPlainModel text) throws IOException, XmlPullParserException {
        TOCTree current = root;
        boolean inLabel = false;
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            String tag = parser.getName();
            if (e == XmlPullParser.START_TAG && "navPoint".equals(tag)) {
                current = new TOCTree(current);
            } else if (e == XmlPullParser.END_TAG && "navPoint".equals(tag)) {
                current = current.getParent();
            } else if (e == XmlPullParser.START_TAG && "navLabel".equals(tag)) {
                inLabel = true;
            } else if (e == XmlPullParser.END_TAG && "navLabel".equals(tag)) {
                inLabel = false;
            } else if (e == XmlPullParser.TEXT && inLabel && current != root) {
                String label = parser.getText().trim();
                if (!label.isEmpty()) {
                    current.setText(label);
                }
            } else if (e == XmlPullParser.START_TAG && "content".equals(tag) && current != root) {
                String src = parser.getAttributeValue(null, "src");
                int hash = src == null ? -1 : src.indexOf('#');
                Integer start = src == null ? null : starts.get(base + (hash < 0 ? src : src.substring(0, hash)));
                if (start != null) {
                    current.setReference(text, start);
                }
            }
        }
    }
}
