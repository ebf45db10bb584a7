/*
 * Swaps resource type ids 1 and 2 of the 0x7f package in a built APK, rewriting the file in place,
 * and then does the same textually in every generated .java file under the second argument.
 * swapApk loads every zip entry into memory and patches two kinds of entry: resources.arsc goes
 * through swapTable, and binary XML goes through swapXml. It then writes all entries back to the
 * same path in their original order. Inside the 0x7f package, swapPackage exchanges the names and
 * chunk ids of types 1 and 2, and swapTypeChunk patches each entry's values. Every id passes
 * through swapId.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build tool: swaps resource type ids 1 and 2 of the app package (0x7f) in an aapt resource APK and in the R.java
 * files aapt generated. Debian's aapt always numbers attr as type 1, while the app's hand-written
 * org.cocos2dx.lib.R keeps its anim ids at 0x7f01xxxx; res/values/public.xml pins anim at type 2 and this tool
 * swaps the two types afterwards.
 * Usage: java tools/SwapTypeIds.java resources.ap_ generated-r-dir
 */
public class SwapTypeIds {
    public static void main(String[] args) throws IOException {
        swapApk(Paths.get(args[0]));
        try (Stream<Path> files = Files.walk(Paths.get(args[1]))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                // One pass handles both directions, so an id changed from 01 to 02 is never
                // changed back; every .java file is rewritten even when nothing matches.
                Matcher m = Pattern.compile("0x7f0([12])").matcher(Files.readString(p));
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    // The replacement texts hold no $ or backslash, so appendReplacement inserts
                    // them literally.
                    m.appendReplacement(sb, m.group(1).equals("1") ? "0x7f02" : "0x7f01");
                }
                m.appendTail(sb);
                Files.writeString(p, sb.toString());
            }
        }
    }

    static int swapId(int id) {
        // Example: 0x7f010005 has type 1. The mask clears bits 16 to 23, giving 0x7f000005, and
        // OR-ing (3 - 1) << 16 gives 0x7f020005. An id such as 0x01010000 or 0x7f030001 comes back
        // unchanged.
        int type = (id >>> 16) & 0xff;
        if ((id >>> 24) == 0x7f && (type == 1 || type == 2)) {
            return (id & 0xff00ffff) | ((3 - type) << 16);
        }
        return id;
    }

    /** A Res_value at off: size(2) res0(1) dataType(1) data(4); references and attribute references are swapped. */
    static void swapValue(ByteBuffer b, int off) {
        // Types 1 and 2 are reference and attribute, and 7 and 8 are their dynamic forms. Any
        // other type holds plain data, which is left alone even if it looks like an app id.
        int dataType = b.get(off + 3) & 0xff;
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) {
            swapWord(b, off + 4);
        }
    }

    static void swapWord(ByteBuffer b, int off) {
        // The value is read and written little-endian, because swapApk set that byte order on the
        // buffer.
        b.putInt(off, swapId(b.getInt(off)));
    }

    static void swapApk(Path apk) throws IOException {
        // Every entry is read before Files.newOutputStream truncates the same path, so the whole
        // APK must fit in memory.
        List<ZipEntry> entries = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        try (ZipFile zip = new ZipFile(apk.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] data;
                try (InputStream in = zip.getInputStream(entry)) {
                    data = in.readAllBytes();
                }
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (entry.getName().equals("resources.arsc")) {
                    swapTable(b);
                } else if (entry.getName().endsWith(".xml") && data.length >= 8 && b.getShort(0) == 0x0003) {
                    swapXml(b);
                }
                entries.add(entry);
                contents.add(data);
            }
        }
        try (OutputStream fileOut = Files.newOutputStream(apk); ZipOutputStream out = new ZipOutputStream(fileOut)) {
            for (int i = 0; i < entries.size(); i++) {
                ZipEntry old = entries.get(i);
                byte[] data = contents.get(i);
                // The new entry takes only the name and method from the old one. A STORED entry
                // needs its size, compressed size and CRC before putNextEntry, or ZipOutputStream
                // throws; a DEFLATED entry has these computed for it.
                ZipEntry entry = new ZipEntry(old.getName());
                entry.setMethod(old.getMethod());
                if (old.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setSize(data.length);
                    entry.setCompressedSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
        }
    }

    /** Binary XML: the attribute resource map and every attribute's typed value. */
    static void swapXml(ByteBuffer b) {
        // The walk starts after the file header, whose size is at offset 2, and moves from chunk
        // to chunk using the size field at offset 4.
        int off = b.getShort(2) & 0xffff;
        while (off < b.limit()) {
            int type = b.getShort(off) & 0xffff;
            int headerSize = b.getShort(off + 2) & 0xffff;
            int size = b.getInt(off + 4);
            // Chunk 0x0180 is the resource map, an array of 32-bit attribute ids; chunk 0x0102 is
            // a start element.
            if (type == 0x0180) {
                for (int p = off + headerSize; p < off + size; p += 4) {
                    swapWord(b, p);
                }
            } else if (type == 0x0102) {
                int ext = off + headerSize;
                // The attribute extension gives the attributes' start at +8, their stride at +10
                // and their count at +12. Each typed value lies 12 bytes into its attribute.
                // Example: with start 20 and stride 20, the second attribute's value is at ext +
                // 52.
                int attrStart = b.getShort(ext + 8) & 0xffff;
                int attrSize = b.getShort(ext + 10) & 0xffff;
                int attrCount = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attrCount; i++) {
                    swapValue(b, ext + attrStart + i * attrSize + 12);
                }
            }
            off += size;
        }
    }

    /** resources.arsc: the app package's type string order, its type chunks' ids and every reference in them. */
    static void swapTable(ByteBuffer b) {
        int off = b.getShort(2) & 0xffff;
        while (off < b.limit()) {
            int type = b.getShort(off) & 0xffff;
            int size = b.getInt(off + 4);
            // Chunk 0x0200 is a package, with its id at offset 8. Any package other than 0x7f
            // stops the build instead of being skipped.
            if (type == 0x0200 && b.getInt(off + 8) == 0x7f) {
                swapPackage(b, off, size);
            } else if (type == 0x0200) {
                throw new IllegalStateException("unexpected package id " + b.getInt(off + 8));
            }
            off += size;
        }
    }

    static void swapPackage(ByteBuffer b, int pkg, int pkgSize) {
        int headerSize = b.getShort(pkg + 2) & 0xffff;
        // The offset of the type string pool sits at +268, after the 8-byte header, the 4-byte id
        // and the 256-byte package name. The offset is relative to the package start.
        int typeStrings = pkg + b.getInt(pkg + 268);
        // The type string pool: the string at index id - 1 names type id; swap the offsets of strings 0 and 1.
        int poolHeader = b.getShort(typeStrings + 2) & 0xffff;
        int first = b.getInt(typeStrings + poolHeader);
        b.putInt(typeStrings + poolHeader, b.getInt(typeStrings + poolHeader + 4));
        b.putInt(typeStrings + poolHeader + 4, first);

        int off = pkg + headerSize;
        while (off < pkg + pkgSize) {
            int type = b.getShort(off) & 0xffff;
            int size = b.getInt(off + 4);
            // 0x0202 is a type spec and 0x0201 a type. Both carry the type id byte at offset 8,
            // but only type chunks hold entries to patch.
            if (type == 0x0202 || type == 0x0201) {
                int id = b.get(off + 8) & 0xff;
                if (id == 1 || id == 2) {
                    b.put(off + 8, (byte) (3 - id));
                }
            }
            if (type == 0x0201) {
                swapTypeChunk(b, off);
            }
            off += size;
        }
    }

    static void swapTypeChunk(ByteBuffer b, int chunk) {
        int headerSize = b.getShort(chunk + 2) & 0xffff;
        // The entry count is at +12 and the entries' start at +16, relative to the chunk. The
        // per-entry offsets follow the header, and -1 marks an entry with no value in this
        // configuration.
        int entryCount = b.getInt(chunk + 12);
        int entriesStart = chunk + b.getInt(chunk + 16);
        for (int i = 0; i < entryCount; i++) {
            int offset = b.getInt(chunk + headerSize + i * 4);
            if (offset == -1) {
                continue;
            }
            int entry = entriesStart + offset;
            int entrySize = b.getShort(entry) & 0xffff;
            int flags = b.getShort(entry + 2) & 0xffff;
            // Flag 1 marks a map entry: a parent reference at +8 and a count at +12, then count
            // 12-byte maps. Each map is an attribute id followed by a value. A simple entry has
            // its value right after its header.
            if ((flags & 1) != 0) {
                swapWord(b, entry + 8);
                int count = b.getInt(entry + 12);
                for (int m = 0; m < count; m++) {
                    int map = entry + entrySize + m * 12;
                    swapWord(b, map);
                    swapValue(b, map + 4);
                }
            } else {
                swapValue(b, entry + entrySize);
            }
        }
    }
}
