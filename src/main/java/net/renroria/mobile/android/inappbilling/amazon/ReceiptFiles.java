/*
 * Persists purchase bundles as checksummed JSON files under one directory and keeps in-memory
 * indexes of them so pending purchases can be retried. There are two kinds of file: receipt retry
 * files, indexed by receipt id in retryFiles with their JSON held in memory, and per-sku bundle
 * files, indexed by path in retryBundleFileList and read from disk on demand. The constructor
 * rebuilds both indexes from the directory and skips files whose checksum does not match; later
 * writes and deletes update disk and index together. Each file holds the bundle JSON, then
 * SEPARATOR, then an md5 of the scrambled JSON. Failures go to both loggers and come back as null
 * or false rather than exceptions.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import android.os.Build;

import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

import org.json.JSONObject;

public class ReceiptFiles implements IReceiptFiles {
    /**
     * Splits JSON from checksum when files are loaded; because it is passed to String.split, it is
     * treated as a regular expression.
     */
    public static final String SEPARATOR = "RenroRia";
    public static final String FILENAME_PREFIX = "amznpeak-";
    public static final String UNDERSCORE = "_";
    private static final String BUNDLE_FILENAME_PREFIX = "amznbundle_";
    private final String path;
    private final Logger logger;
    private final Files fileModule;
    /**
     * Maps receipt id to its cached retry file; filled by cacheRetryFiles and write, and emptied
     * entry by entry by delete.
     */
    private final Map<String, RetryFile> retryFiles = new HashMap<>();
    /**
     * Full paths of bundle files, sorted by name after loading; writeBundleFile appends new paths
     * at the end.
     */
    private final List<String> retryBundleFileList = new ArrayList<>();
    private SessionLogger sessionLogger;

    public ReceiptFiles(String path, Logger logger, Files fileModule, SessionLogger sessionLogger) {
        this.path = path;
        this.logger = logger;
        this.fileModule = fileModule;
        this.sessionLogger = sessionLogger;
        logger.d("ReceiptFiles initialized. path = " + path);
        // Runs before any other call, so reads and deletes also see files left on disk by earlier
        // runs.
        cacheRetryFiles();
    }

    @Override
    public String write(Receipt receipt, PurchaseBundle bundle){
        String fileName = null;
        try {
            // The name combines a timestamp with an md5 of the receipt id, so writing the same
            // receipt again creates a new file name and replaces the map entry.
            fileName = getFileName(receipt);
            FileHandle file = fileModule.external(fileName);
            // Stores the order id and sku inside the caller's bundle, because processRetryFile
            // reads these two keys to rebuild the cache after a restart.
            bundle.getBundleData().put("PB_ORDER_ID", receipt.getReceiptId());
            bundle.getBundleData().put("PB_SKU", receipt.getSku());
            String bundleString = bundle.toJson();

            // The checksum covers the scrambled JSON; processRetryFile recomputes it the same way
            // and skips files that differ.
            String checkSum = ProtocolUtil.md5(ProtocolUtil.stringScrambler(bundleString));
            String contents = new StringBuilder(bundleString) //
                    .append(SEPARATOR) //
                    .append(checkSum)//
                    .toString();
            file.writeString(contents, false);
            // The cache is updated only after the write succeeds, and it holds the JSON without
            // separator or checksum, which is what read parses.
            retryFiles.put(receipt.getReceiptId(), new RetryFile(fileName, bundleString, receipt.getSku()));
            logger.d("Purchase bundle saved. Contents : " + bundle.toJson());
            logger.d("Retry file cached : " + retryFiles.get(receipt.getReceiptId()));
        } catch (Exception e) {
            String errorMessage = "Failed to write bundle to storage for " + receipt.getReceiptId();
            logException(errorMessage, e);
            // Null signals failure to the caller even if the name had already been built.
            fileName = null;
        }
        return fileName;
    }

    @Override
    public PurchaseBundle read(Receipt receipt){
        try {
            // Parses the cached JSON without opening the file, so only receipts written this
            // session or loaded at construction are found.
            RetryFile file = retryFiles.get(receipt.getReceiptId());
            if(file == null){
                String warningMessage = "Retry file is not cached for receipt " + receipt.getReceiptId();
                logWarning(warningMessage);
                return null;
            }

            logger.d("Purchase retry file read from disk. Contents : " + file.getContents());
            return PurchaseBundle.fromJson(file.getContents());
        } catch (Exception e) {
            String errorMessage = "Failed to read bundle file for receipt " + receipt.getReceiptId();
            logException(errorMessage, e);
        }

        return null;
    }

    @Override
    public boolean delete(Receipt receipt){
        boolean isDeleted = false;
        try {
            // The sku's bundle file goes first, whatever happens to the retry file; its result is
            // ignored.
            deleteBundleFile(receipt.getSku());
            RetryFile retryFile = retryFiles.get(receipt.getReceiptId());
            // With no cached entry, retryFile is null, the exception is caught and false is
            // returned.
            FileHandle file = fileModule.external(retryFile.getName());
            isDeleted = file.delete();
            logger.d("Purchase bundle is" + (isDeleted ? " deleted " : " not deleted"));
            // The cache entry is removed only when the disk delete succeeds, so after a failed
            // delete read can still find the receipt.
            if(isDeleted){
                RetryFile removedFile = retryFiles.remove(receipt.getReceiptId());
                logger.d("Retry file removed from cache : " + removedFile);
            }
        } catch (Exception e) {
            String errorMessage = "Failed to delete retry file for receipt " + receipt.getReceiptId();
            logException(errorMessage, e);
        }

        return isDeleted;
    }

    @Override
    public PurchaseBundle readBundleFile(String sku){
        try {
            // Reads the file from disk on every call; returns null when no indexed path contains
            // the sku.
            FileHandle file = getBundleFile(sku);
            if(file == null){
                logWarning("Retry bundle file is not cached for sku name : " + sku);
                return null;
            }
            logger.d("Purchase retry bundle file read from disk. Contents : " + file.readString());
            return PurchaseBundle.fromJson(file.readString());
        } catch (Exception e) {
            String errorMessage = "Failed to read bundle file for sku name : " + sku;
            logException(errorMessage, e);
        }

        return null;
    }

    @Override
    public String writeBundleFile(PurchaseBundle bundle){
        String fileName = null;
        try {
            // The name comes from the bundle's PB_SKU entry plus a timestamp; the contents use the
            // same JSON, separator and checksum layout as write.
            fileName = getBundleFileName(bundle.getBundleData("PB_SKU"));
            FileHandle file = fileModule.external(fileName);
            String bundleString = bundle.toJson();

            String checkSum = ProtocolUtil.md5(ProtocolUtil.stringScrambler(bundleString));
            String contents = new StringBuilder(bundleString) //
                    .append(SEPARATOR) //
                    .append(checkSum)//
                    .toString();
            file.writeString(contents, false);
            // Appended without re-sorting, so for the same sku getBundleFile returns a file loaded
            // at startup before one written later.
            retryBundleFileList.add(fileName);
            logger.d("Purchase bundle saved to bundle file. Name :" + fileName + " Contents : " + bundle.toJson());
        } catch (Exception e) {
            String errorMessage = "Failed to write bundle to bundle file for " + bundle.toString();
            logException(errorMessage, e);
            fileName = null;
        }
        return fileName;
    }

    @Override
    public boolean deleteBundleFile(String sku){
        boolean isDeleted = false;
        try {
            // A sku with no indexed file gives null here, getPath then throws, and the catch turns
            // that into false.
            FileHandle file = getBundleFile(sku);
            String fileName = getPath(file);
            isDeleted = file.delete();
            logger.d("Purchase bundle is" + (isDeleted ? " deleted " : " not deleted"));
            if(isDeleted){
                // Removes by full path, the same form that getPath produces for loaded files and
                // getBundleFileName for written ones.
                removeBundleFileFromList(fileName);
                logger.d("Retry bundle file removed from cache ");
            }
        } catch (Exception e) {
            String errorMessage = "Failed to delete bundle file for receipt " + sku;
            logException(errorMessage, e);
        }

        return isDeleted;
    }

    private String getFileName(Receipt receipt) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String hash = ProtocolUtil.md5(receipt.getReceiptId());
        return new StringBuilder() //
                .append(path) //
                .append("/") //
                .append(FILENAME_PREFIX + timestamp + UNDERSCORE + hash) //
                .toString();
    }

    /**
     * E.g. sku gold_coin at time 123 gives path + "/amznbundle_gold_coin_123";
     * addSkusFromBundleFileList depends on the timestamp being the last underscore-separated part.
     */
    String getBundleFileName(String sku) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        return new StringBuilder() //
                .append(path) //
                .append("/") //
                .append(BUNDLE_FILENAME_PREFIX + sku + UNDERSCORE + timestamp) //
                .toString();
    }

    protected FileHandle getBundleFile(String sku) {
        FileHandle fileHandler = null;
        String fileName = null;
        // A linear scan in list order with a substring test on the full path; the first match
        // wins.
        for(int i = 0; i < retryBundleFileList.size(); i++){
            fileName = retryBundleFileList.get(i);
            if(fileName.contains(sku)) {
                fileHandler = fileModule.external(fileName);
                break;
            }
        }
        return fileHandler;
    }

    private boolean removeBundleFileFromList(String fileName) {
        return retryBundleFileList.remove(fileName);
    }

    protected void cacheRetryFiles() {
        try {
            // Both indexes are cleared first, so a repeat call rebuilds them from disk without
            // duplicates.
            retryFiles.clear();
            retryBundleFileList.clear();

            // An exception while listing leaves both indexes empty; each process method catches
            // its own errors, so one bad file does not stop the loop.
            FileHandle[] files = fileModule.external(path).list();
            for (FileHandle file : files) {
                String fileName = file.name();
                if(fileName.startsWith(FILENAME_PREFIX)){//"amznpeak-"
                    processRetryFile(file);
                }else if(fileName.startsWith(BUNDLE_FILENAME_PREFIX)){
                    processRetryBundleFile(file);
                }
            }

            // List.sort exists only from API 24 (N); older devices use Collections.sort with the
            // same comparator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                retryBundleFileList.sort(getBundleFileListComparator());
            } else {
                Collections.sort(retryBundleFileList, getBundleFileListComparator());
            }

            logger.d("Number of purchase bundle files : " + retryBundleFileList.size());
            logger.d("Name of purchase bundle files : " + retryBundleFileList.toString());
            logger.d("Number of purchase retry files : " + retryFiles.size());
        } catch (Exception e) {
            logException("cacheRetryFiles failed with exception:", e);
        }
    }

    /**
     * Natural String ordering of the full paths.
     */
    private Comparator<String> getBundleFileListComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String file1, String file2) {
                return file1.compareTo(file2);
            }
        };
    }

    private void processRetryFile(FileHandle file) {
        try {
            logger.d("processRetryFile : " + file.name());

            String contents = file.readString();
            // A file without SEPARATOR splits into one element, so split[1] throws and the catch
            // skips that file.
            String[] split = contents.split(SEPARATOR);
            String data = split[0];
            // The checksum is recomputed from the JSON part; on a mismatch the file is left out of
            // the index but stays on disk.
            if(split[1].equals(ProtocolUtil.md5(ProtocolUtil.stringScrambler(data)))){
                JSONObject fileData = new JSONObject(data);
                String orderId = fileData.getString("PB_ORDER_ID");
                // Stored as directory plus file name, the same form getFileName builds, so delete
                // can open it again.
                String name = getPath(file);
                String sku = fileData.getString("PB_SKU");
                // If two files carry the same order id, the one listed later replaces the earlier
                // one in the map.
                retryFiles.put(orderId, new RetryFile(name, data, sku));
                logger.d("Retry file cached. contents : " + data);
            } else {
                logWarning("Checksum error. " + contents);
            }
        } catch (Exception e) {
            logException("Failed to process retry file.", e);
        }
    }

    private void processRetryBundleFile(FileHandle file) {
        try {
            String name = getPath(file);
            logger.d("processRetryBundleFile : " + name);

            String contents = file.readString();
            String[] split = contents.split(SEPARATOR);
            String data = split[0];
            if(split[1].equals(ProtocolUtil.md5(ProtocolUtil.stringScrambler(data)))){
                // Only the path is indexed; readBundleFile reads the contents again when needed.
                retryBundleFileList.add(name);
                logger.d("Retry bundle file cached. contents : " + data);
            } else {
                logWarning("Checksum error. " + contents);
            }
        } catch (Exception e) {
            logException("Failed to process retry bundle file.", e);
        }
    }

    /**
     * Returns the live map, so callers see the cache and can change it directly.
     */
    protected Map<String, RetryFile> getRetryFiles() {
        return retryFiles;
    }

    public List<String> getRetryBundleFileList() {
        return retryBundleFileList;
    }

    @Override
    public Set<String> getSkuSet() {
        Map<String, RetryFile> fileMap = this.retryFiles;
        if (fileMap == null) {
            return Collections.emptySet();
        }
        Collection<RetryFile> retryFiles = fileMap.values();
        Set<String> skuSet = new HashSet<>();
        for (RetryFile retryFile : retryFiles) {
            skuSet.add(retryFile.getSku());
        }

        // Skus of bundle files are taken from their file names, not their contents.
        addSkusFromBundleFileList(retryBundleFileList, skuSet);
        return skuSet;
    }

    @Override
    public void deleteAllFiles() {
        // Deletes both kinds of file from disk by prefix but leaves retryFiles and
        // retryBundleFileList as they are.
        FileHandle[] files = fileModule.external(path).list();
        for (FileHandle file : files) {
            String fileName = file.name();
            if (fileName.startsWith(FILENAME_PREFIX) || fileName.startsWith(BUNDLE_FILENAME_PREFIX)) {
                boolean deleted = file.delete();
                logWarning("file " + fileName + " deleted. " + deleted);
            }
        }
    }

    /**
     * Recovers each sku from a path: takes the text after BUNDLE_FILENAME_PREFIX, drops its final
     * character, splits on underscores and joins every part but the last. E.g.
     * ".../amznbundle_gold_coin_123" becomes "gold_coin_12", then ["gold","coin","12"], then
     * "gold_coin"; paths without the prefix are skipped.
     */
    public void addSkusFromBundleFileList(List<String> bundleFileList, Set<String> skuSet) {
        for(String bundleFileName : bundleFileList){
            int skuStart = bundleFileName.indexOf(BUNDLE_FILENAME_PREFIX);
            if(skuStart < 0)
                continue;
            skuStart += BUNDLE_FILENAME_PREFIX.length();
            String fileNameAfterSku = bundleFileName.substring(skuStart, bundleFileName.length() - 1);
            String[] split = fileNameAfterSku.split(UNDERSCORE);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < split.length - 1; i++) {
                stringBuilder.append(split[i]);
                if(i < split.length -2)
                    stringBuilder.append(ReceiptFiles.UNDERSCORE);
            }
            skuSet.add(stringBuilder.toString());
        }
    }

    private void logException(String errorMessage, Throwable throwable){
        // The stack trace is appended to the message so the session purchase log records it as
        // well.
        String message = errorMessage + " " + (throwable != null ? Utils.getStackTrace(throwable) : "");
        logger.e(message);
        sessionLogger.appendPurchaseLog(message);
    }

    private void logWarning(String warningMessage){
        // Warnings are logged at error level as well as added to the session purchase log.
        logger.e(warningMessage);
        sessionLogger.appendPurchaseLog(warningMessage);
    }

    /**
     * Joins the directory and the bare file name, matching the paths built by getFileName and
     * getBundleFileName.
     */
    private String getPath(FileHandle file) {
        return path +"/"+ file.name();
    }

    /**
     * One receipt retry file: its full path, the JSON without the checksum, and the sku; toString
     * leaves out the sku.
     */
    protected static class RetryFile {
        private String contents;
        private String name;
        private String sku;

        RetryFile(String name, String contents, String sku) {
            this.name = name;
            this.contents = contents;
            this.sku = sku;
        }

        public String getContents() {
            return contents;
        }

        public String getName() {
            return name;
        }

        public String getSku() {
            return sku;
        }

        @Override
        public String toString() {
            return "RetryFile{" +
                    "name='" + name + '\'' +
                    ", contents='" + contents + '\'' +
                    '}';
        }
    }
}
