// Stand-in for the Luban image compressor (not served by any registry): only the members this app calls.
package top.zibin.luban;

/**
 * false = hand the file back uncompressed.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
