/*
 * Reads the id-value block that an archive stores just before its central directory.
 * findCentralDirectory scans back from the end of the file for the end-of-central-directory record
 * and follows its central directory offset. It then checks the size and magic in the 24 bytes
 * before that offset and returns the whole block with its start offset. parseEntries cuts the
 * block into length-prefixed entries keyed by a 4-byte id, and loadEntries turns each value into a
 * string while swallowing every failure, so a missing or malformed block gives an empty map rather
 * than an exception.
 */
package zip.archive;

import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ZipFileReader {

  // size of the end of central directory record without comment
  private static final int ENDHDR = 22;
  // signature of the end of central directory record
  private static final int ENDSIG = 0x06054b50;
  // magic stored after the size of the block preceding the central directory
  private static final long ID1ID2 = 2334950737559900225L;
  private static final long ID2ID2 = 3617552046287187010L;

  /**
   * Returns null for an empty path, otherwise a map from entry id to value text; a failure while
   * opening, locating or parsing leaves the map empty instead of throwing.
   */
  public static HashMap loadEntries(String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    HashMap entries = new HashMap();

    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(path, (String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{101}));

      // A null result from findCentralDirectory makes ed.getFirst() throw, which lands in the
      // outer catch, so the empty map is returned.
      Pair<ByteBuffer, Long> ed = findCentralDirectory(raf.getChannel());

      ByteBuffer edBuffer = ed.getFirst();
      LinkedHashMap edLinked = parseEntries(edBuffer);

      for (Map.Entry<Integer, ByteBuffer> item : (Set<Map.Entry<Integer, ByteBuffer>>) edLinked.entrySet()) {
        if (item == null || item.getKey() == null) {
          continue;
        }
        int itemType = item.getKey();
        // Entries with this id are left out of the result.
        if (itemType == 1896449818) {
          continue;
        }

        try {
          ByteBuffer entryBuffer = item.getValue();

          // Each value is a slice sharing the block's backing array, so its bytes start at
          // arrayOffset plus position rather than at index 0; copying position to limit extracts
          // exactly that entry's value.
          byte[] entryBytes = entryBuffer.array();
          int arrayOffset = entryBuffer.arrayOffset();
          int desStart = arrayOffset + entryBuffer.position();
          int desEnd = arrayOffset + entryBuffer.limit();

          byte[] contentByteMap = Arrays.copyOfRange(entryBytes, desStart, desEnd);
          // Decoded with the platform default charset.
          String contentStrMap = new String(contentByteMap);
          // Failures are caught per entry, so the remaining entries are still read.
          entries.put(item.getKey(), contentStrMap);
        } catch (Throwable ignore) {
        }
      }
    } catch (Throwable error) {
    } finally {
      // Closing in finally releases the file on every path, including when parsing threw.
      try {
        if (raf != null) {
          raf.close();
        }
      } catch (Throwable ignore) {
      }
    }
    return entries;
  }

  /**
   * Locates the end of central directory record, then returns the block stored
   * right before the central directory together with its file offset.
   */
  public static Pair<ByteBuffer, Long> findCentralDirectory(FileChannel channel)
          throws IOException, ZipFormatException {
    long fileLength = channel.size();
    // A file shorter than the 22-byte end record cannot contain one.
    if (fileLength < ENDHDR) {
      throw new IOException((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{}));
    }

    long scanOffset = fileLength - ENDHDR;
    // The record's comment is at most 0xffff bytes, so the signature can lie at most that far
    // before the last possible position, and the scan stops at the file start for smaller files.
    // Example: a 100-byte file scans offsets 78 down to 0.
    long stopOffset = Math.min(scanOffset, 0xffff);

    for (long i = 0; i <= stopOffset; ++i) {
      // maybe there is an offset with the comment length
      long maybeOffset = scanOffset - i;
      // locate the final chunk of the zip
      ByteBuffer flagBuffer = ByteBuffer.allocate(4);
      channel.position(maybeOffset);
      channel.read(flagBuffer);
      flagBuffer.order(ByteOrder.LITTLE_ENDIAN);
      // zip flag is 0x06054b50
      int archiveFlag = flagBuffer.getInt(0);

      if (archiveFlag != ENDSIG) {
        continue;
      }

      // read the comment length
      ByteBuffer commentBuffer = ByteBuffer.allocate(2);
      channel.position(maybeOffset + 20);
      channel.read(commentBuffer);
      commentBuffer.order(ByteOrder.LITTLE_ENDIAN);
      // A candidate is accepted only when its stored comment length equals its distance i from the
      // last possible position, meaning the record ends exactly at end of file; signature bytes
      // appearing inside a comment fail this test.
      short commentLength = commentBuffer.getShort(0);

      if (commentLength != i) {
        continue;
      }

      ByteBuffer offsetBuffer = ByteBuffer.allocate(4);
      offsetBuffer.order(ByteOrder.LITTLE_ENDIAN);

      // The central directory offset is the 4-byte field 6 bytes before the comment. Example: with
      // no comment, a 1000-byte file has it read at 994.
      channel.position(channel.size() - commentLength - 6);
      channel.read(offsetBuffer);
      // getInt is signed, so offsets of 2^31 or more become negative and fail the check below.
      long offsetResult = offsetBuffer.getInt(0);

      // At least 32 bytes must precede the central directory to hold the 24-byte trailer plus the
      // leading 8-byte size.
      if (offsetResult < 32) {
        throw new ZipFormatException((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{44}));
      }

      // The 24 bytes right before the central directory hold the block size at 0, followed by two
      // magic longs at 8 and 16.
      ByteBuffer d = ByteBuffer.allocate(24);

      channel.position(offsetResult - 24);
      channel.read(d);
      d.order(ByteOrder.LITTLE_ENDIAN);

      // A magic mismatch returns null instead of throwing, and the scan does not continue.
      if (d.getLong(8) != ID1ID2 || d.getLong(16) != ID2ID2) {
        return null;
      }

      long size = d.getLong(0);
      // The stored size includes the trailing 24 bytes, so it can be no smaller than them.
      if (size < d.capacity()) {
        return null;
      }

      if (size > Integer.MAX_VALUE - 8) {
        return null;
      }
      // The full block is the stored size plus its own leading 8-byte size field. Example: size
      // 4096 with the central directory at 10000 gives a 4104-byte block starting at offset 5896.
      final int totalSize = (int) (size + 8);
      final long bufferSize = offsetResult - totalSize;
      if (bufferSize < 0) {
        return null;
      }

      channel.position(bufferSize);
      ByteBuffer zip64Buffer = ByteBuffer.allocate(totalSize);
      channel.read(zip64Buffer);
      zip64Buffer.order(ByteOrder.LITTLE_ENDIAN);

      // the block must start with the same size as stored at its end
      if (zip64Buffer.getLong(0) != size) {
        return null;
      }

      // The second element is the file offset where the block starts.
      return Pair.of(zip64Buffer, bufferSize);
    }

    // Reached when no end record with a matching comment length is found within the scanned range.
    throw new IOException((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{}));
  }

  //return a table of pairs (id, ByteBuffer). Each buffer contains an entry
  public static LinkedHashMap parseEntries(ByteBuffer buffer) throws ZipFormatException {
    // Entry lengths and ids are read little-endian, so callers must set that order first, as
    // findCentralDirectory does.
    if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
      throw new IllegalArgumentException((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{117}));
    }

    // The first 8 bytes (leading size) and the last 24 (size copy and magic) are not entries, so
    // only the bytes between them are sliced.
    int limit = buffer.capacity() - 24; //skip the trailing size and magic

    if (limit < 8) {
      throw new IllegalArgumentException((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{33}));
    }
    if (limit > buffer.capacity()) {
      throw new IllegalArgumentException((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{33}));
    }

    //Slice the entries
    ByteBuffer slice;
    int oldPosition = buffer.position();
    int oldLimit = buffer.limit();
    // Position and limit are changed only to cut the slice; finally restores them so the caller's
    // buffer is left as it was.
    try {
      buffer.position(0);
      buffer.limit(limit);
      buffer.position(8);
      slice = buffer.slice();
      slice.order(buffer.order());
    } finally {
      buffer.position(0);
      buffer.limit(oldLimit);
      buffer.position(oldPosition);
    }

    //Parse the entries
    LinkedHashMap entries = new LinkedHashMap();
    while (slice.hasRemaining()) {
      if (slice.remaining() < 8) {
        throw new ZipFormatException((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{118}));
      }
      // Each entry is an 8-byte length, then a 4-byte id and length minus 4 value bytes. Example:
      // a length of 12 read with position ending at 8 puts the id at 8 to 12, an 8-byte value at
      // 12 to 20, and the next entry at 20.
      long eocdSize = slice.getLong();
      // The length must be at least 4 to cover the id and must fit an int to be sliced.
      if (eocdSize < 4 || eocdSize > Integer.MAX_VALUE) {
        throw new ZipFormatException((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{32}));
      }
      int sizeInt = (int) eocdSize;
      // Holds the position of the next entry, not an id; it is used to advance once the value is
      // sliced.
      int id = slice.position() + sizeInt;
      if (sizeInt > slice.remaining()) {
        throw new ZipFormatException((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{44}));
      }
      int headerId = slice.getInt();
      if (sizeInt - 4 < 0) {
        throw new IllegalArgumentException((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{115}));
      }
      ByteBuffer data;
      oldLimit = slice.limit();
      oldPosition = slice.position();
      int newLimit = oldPosition + sizeInt - 4;
      if (newLimit < oldPosition || newLimit > oldLimit) {
        throw new BufferUnderflowException();
      }
      slice.limit(newLimit);
      try {
        data = slice.slice();
        data.order(slice.order());
        slice.position(newLimit);
      } finally {
        slice.limit(oldLimit);
      }
      // A repeated id replaces the earlier value but keeps its first insertion position in the
      // LinkedHashMap.
      entries.put(headerId,data);
      slice.position(id);
    }
    return entries;
  }

  /**
   * Immutable pair of the block buffer and its offset; the constructor and factory accept only
   * ByteBuffer and Long and cast them to A and B.
   */
  static final class Pair<A,B> {

    private final A first;
    private final B second;

    private Pair(ByteBuffer first, Long second) {
      this.first = (A) first;
      this.second = (B) second;
    }

    public static Pair of(ByteBuffer first, Long second) {
      return new Pair(first, second);
    }

    public final A getFirst() {
      return this.first;
    }

    @Override
    public final boolean equals(Object o) {
      // Equal when o is exactly a Pair and both elements match by equals, with null matching only
      // null.
      if (this == o) {
        return true;
      } else if (o == null) {
        return false;
      } else if (Pair.class != o.getClass()) {
        return false;
      } else {
        Pair other = (Pair)o;
        if (this.first == null) {
          if (other.first != null) {
            return false;
          }
        } else if (!this.first.equals(other.first)) {
          return false;
        }

        if (this.second == null) {
          return other.second == null;
        } else return this.second.equals(other.second);
      }
    }

    @Override
    public final int hashCode() {
      // Example: with both elements null, the result is 31 * 31 + 0 = 961.
      int firstHash = this.first == null ? 0 : this.first.hashCode();

      int result = 31 + firstHash;
      result = result * 31 + (this.second == null ? 0 : this.second.hashCode());
      return result;
    }
  }

  // Thrown when there's a problem with this zip archive.
  public static final class ZipFormatException extends Exception {
    public ZipFormatException(String detailMessage) {
      super(detailMessage);
    }
  }

}
