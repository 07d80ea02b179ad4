/*
 * Keeps the ObjectBox Song store in step with .m4a files under Downloads/M4Yu and with a JSON
 * index, mapping.dat, in that folder. runFileScanner walks the folder tree and adds a Song for
 * each file name not yet stored. runMappingFileScanner walks the index instead, adds Songs for
 * listed files that exist and rewrites the index without entries whose file is gone. Both scanners
 * work in a background task and post LibraryEvent(true) on success. mappingAddSong appends entries
 * for the mapping scanner to read.
 */
package com.welvoto.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.event.LibraryEvent;
import com.welvoto.model.data.Song;
import com.welvoto.model.data.Song_;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import io.objectbox.Box;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Scanner utilities.
 */
public class ScannerUtils {

    /**
     * @param context current activity context
     */
    public static void runFileScanner(final Context context) {
        // The box is fetched on the calling thread and then used from the background task.
        final Box songBox = MainApp.getInstance().getBoxStore().boxFor(Song.class);

        Tasks.executeInBackground(context, new BackgroundWork<String>() {
                       @Override
                       public String doInBackground() throws Exception {
                           File appPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+ "/M4Yu");

                           // The listing is recursive, so files in nested folders are included; a
                           // song at M4Yu/a/b.m4a is matched only by its name, b.m4a.
                           List<File> songFiles = getListFiles(appPath);
                           for(File f : songFiles) {
                               String fileName = f.getName();
                               Timber.d("FileName " + fileName);
                               // Matching is by bare file name, not path, so two files named x.m4a
                               // in different subfolders yield a single Song: the first inserts it
                               // and the second finds it.
                               long total = songBox.query().equal(Song_.filename, fileName).build().find().size();
                               if(total <= 0) {

                                   // Title and image come from Utils.loadPrefStr with the file
                                   // name as argument. Only an empty title is replaced by the
                                   // unknown_song string; an empty image is stored as is.
                                   String title = Utils.loadPrefStr(context, "PREF_DOWNLOAD_NAME", f.getName());
                                   String image = Utils.loadPrefStr(context, "PREF_DOWNLOAD_IMAGE", f.getName());

                                   if(TextUtils.isEmpty(title))
                                       title =  context.getString(R.string.unknown_song);

                                   Song song = new Song();
                                   song.setTitle(title);
                                   song.setImage(image);
                                   song.setFilename(fileName);
                                   song.setDate(new Date());
                                   // put assigns the generated id to song, which the next log line
                                   // prints.
                                   songBox.put(song);

                                   Timber.d("Inserted new song, ID: " + song.getId());

                               }

                           }
                           return "";
                       }
                   }, new Completion<String>() {
                       @Override
                       public void onSuccess(Context context, String result) {

                           // Posted after the whole loop, whether or not any song was added. An
                           // exception in doInBackground goes to the empty onError and posts
                           // nothing.
                           EventBus.getDefault().post(new LibraryEvent(true));
                       }

                       @Override
                       public void onError(Context context, Exception e) {

                       }
                   }
        );
    }

    public static void runMappingFileScanner(final Context context) {
        final Box songBox = MainApp.getInstance().getBoxStore().boxFor(Song.class);

        Tasks.executeInBackground(context, new BackgroundWork<String>() {
                    @Override
                    public String doInBackground() throws Exception {

                        try {
                            // Creates mapping.dat holding [] when it is missing, so a first run
                            // finds an empty array and writes [] back.
                            String strMappingFileContent = getMappingFileContent(context);
                            JSONArray jsonMappingFileArray = new JSONArray(strMappingFileContent);
                            // Collects the entries whose file still exists, in their original
                            // order; it replaces the whole index at the end.
                            JSONArray keptMappings = new JSONArray();

                            for(int i = 0; i < jsonMappingFileArray.length(); i++) {
                                JSONObject objMappingFile = jsonMappingFileArray.getJSONObject(i);

                                String fileName = objMappingFile.optString("filename","");

                                Timber.d("FILENAME SCAN " + fileName);

                                // check if item is on box
                                List<Song> items = songBox.query().equal(Song_.filename, fileName).build().find();

                                // check if file is downloaded and converted
                                File songFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+ "/M4Yu/"+fileName);

                                // An entry whose file is missing is neither inserted nor kept,
                                // while a Song already stored for it stays in the box.
                                if (songFile.exists()) {

                                    // The box is queried on every pass, so if the index lists
                                    // b.m4a twice, the first pass inserts it and the second finds
                                    // one match and only keeps the entry.
                                    if(items.size() <= 0) { // add to box if not found

                                        // optString falls back to unknown_song for the title, and
                                        // to an empty image, when the key is absent.
                                        String title = objMappingFile.optString("title",context.getString(R.string.unknown_song));
                                        String image = objMappingFile.optString("image","");

                                        Song song = new Song();
                                        song.setTitle(title);
                                        song.setImage(image);
                                        song.setFilename(fileName);
                                        song.setDate(new Date());
                                        songBox.put(song);

                                        Timber.d("Inserted new song, ID: " + song.getId());

                                    }

                                    // append file index entry
                                    keptMappings.put(objMappingFile);
                                }

                            }

                            // remove file not existing from mapping file
                            File mappingFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+ "/M4Yu/mapping.dat");
                            String strUpdatedMappingFile = keptMappings.toString();
                            // Rewrites mapping.dat with the kept entries only; e.g. an index of
                            // three entries where one file was deleted is written back with two.
                            Utils.writeToFile(context,mappingFile.getAbsolutePath(), strUpdatedMappingFile);
                        } catch(Exception ex) {
                            // Any exception, such as unparsable JSON, ends the scan without
                            // rewriting the index. The method still returns normally, so onSuccess
                            // posts LibraryEvent.
                            ex.printStackTrace();
                        }


                        return "";
                    }
                }, new Completion<String>() {
                    @Override
                    public void onSuccess(Context context, String result) {

                        EventBus.getDefault().post(new LibraryEvent(true));
                    }

                    @Override
                    public void onError(Context context, Exception e) {

                    }
                }
        );
    }

    public static boolean isMappingFileExists() {
        File mappingFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+ "/M4Yu/mapping.dat");
        if(mappingFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the file's text as Utils.readFromFile gives it, or writes [] to a new file and
     * returns [] when none exists.
     */
    public static String getMappingFileContent(Context context) {
        String strMappingFileContent = "[]";
        File mappingFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+ "/M4Yu/mapping.dat");
        if(mappingFile.exists()) {
            strMappingFileContent = Utils.readFromFile(context, mappingFile.getAbsolutePath());
        } else {
            Utils.writeToFile(context,mappingFile.getAbsolutePath(),strMappingFileContent);
        }

        return strMappingFileContent;
    }

    /**
     * Reads, appends and writes back with no check for an existing entry, so adding the same
     * filename twice leaves two entries. Any error is only printed.
     */
    public static void mappingAddSong(Context context, String title, String image, String filename) {
        try {
            File mappingFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/mapping.dat");
            String strMappingFileContent = getMappingFileContent(context);
            JSONArray jsonMappingFileArray = new JSONArray(strMappingFileContent);

            JSONObject newMapping = new JSONObject();
            newMapping.put("title", title);
            newMapping.put("image", image);
            newMapping.put("filename", filename);

            jsonMappingFileArray.put(newMapping);

            Utils.writeToFile(context, mappingFile.getAbsolutePath(), jsonMappingFileArray.toString());
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an empty list when the folder is missing or unreadable, since listFiles then gives
     * null. The .m4a test is case-sensitive, so song.M4A is skipped.
     */
    private static List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if(files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    if (file.getName().endsWith(".m4a")) {
                        inFiles.add(file);
                    }
                }
            }
        }
        return inFiles;
    }
}
