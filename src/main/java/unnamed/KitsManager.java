/*
 * Gathers guitar kits from three sources and loads their textures. One source is bundled asset
 * folders named kit plus a digit, each described by a json file. Another is downloaded folders
 * under downloaded_kit, each holding a dto.json file. The third is a cached catalog. getAllKits
 * merges all three into one list keyed by kit id. The texture loaders read the current kit id from
 * settings and use either bundled assets or downloaded files, falling back to bundled kit 0 when
 * loading fails. The static context and the folder currently set on TextureLoader are shared
 * state. getInstance must run before any other member, and loaders switch the folder between the
 * kit folder and gfx/.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvaria.kolb_general.api.dto.kit.KitsDTO;
import com.ralvaria.kolb_general.kit.AbstractKitsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class KitsManager extends AbstractKitsManager {
    /**
     * Replaced on every getInstance call and read by every static and instance member here, so
     * using them before getInstance hands null to getAssets and the settings lookups.
     */
    public static Context context = null;

    public static KitsManager instance = null;

    /**
     * Tests whether the current kit's asset folder holds zerofretnew.png by trying to open it. A
     * successful open yields TRUE and an IOException yields FALSE. For example, kit id 3 probes
     * kit3/zerofretnew.png. This goes through AssetManager directly, so the folder set on
     * TextureLoader has no effect on it.
     */
    public static Boolean hasNewFretAsset() {
        AssetManager assetManager = context.getAssets();
        String assetPath = "kit" + AppSettings.settings.forContext(context).getKitId() + "/";

        Boolean result;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetPath + "zerofretnew.png");
            result = Boolean.TRUE;
        } catch (IOException e) {
            // Falha ao abrir o arquivo
            result = Boolean.FALSE;
        } finally {
            // The stream is null when open failed, so there is only something to close after a
            // successful open.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Deletes a file, or a directory with its contents, children first. It returns false if a
     * directory cannot be listed, if any child fails, or if a SecurityException is thrown. A path
     * that no longer exists counts as success.
     */
    public static boolean deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                boolean success = true;
                // listFiles returns null when the directory cannot be read, and that is reported
                // as failure without touching anything.
                if (children == null) {
                    return false;
                }

                for (File child : children) {
                    // &= always evaluates the recursive call, so the remaining siblings are still
                    // deleted after one child fails.
                    success &= deleteRecursively(child);
                }

                // A directory with a child that could not be deleted is left in place, because
                // deleting a non-empty directory would fail anyway.
                if (!success) {
                    return false;
                }
            }

            // A file that is already gone counts as deleted.
            return !file.exists() || file.delete();
        } catch (SecurityException e) {
            Log.e("KitsManager", "deleteLegacyKits -> Error deleting " + file, e);
            return false;
        }
    }

    /**
     * Lazily creates one shared instance under the class lock. The context is overwritten even
     * when the instance already exists, so all static helpers use the most recent caller's
     * context.
     */
    public static synchronized KitsManager getInstance(Context context) {
        KitsManager.context = context;

        KitsManager localInstance = instance;
        if (localInstance == null) {
            localInstance = new KitsManager();
            instance = localInstance;
        }

        return localInstance;
    }

    /**
     * Loads the textures of a bundled kit into a cleared batch, reading kit files from kit<id>/
     * and shadows from gfx/. The two numbers passed with each file are fixed placement values
     * given to TextureLoader.
     */
    public static void loadKitTextures(TextureBatch textureBatch, KitTextures kitTextures) {
        textureBatch.clear();

        SettingsProvider settings = AppSettings.settings;
        TextureLoader.setFolder("kit" + settings.forContext(context).getKitId() + "/");

        // When the kit has the new fret image, it is used at 1447, 0 instead of the plain
        // zerofret.png at 0, 0.
        if (hasNewFretAsset()) {
            kitTextures.zeroFret = TextureLoader.loadTexture(textureBatch, context, "zerofretnew.png", 1447, 0);
        } else {
            kitTextures.zeroFret = TextureLoader.loadTexture(textureBatch, context, "zerofret.png", 0, 0);
        }

        // Exactly 4 strings selects the 4 shadow set, and any other count selects the 5 set.
        String shadowSuffix = settings.forContext(context).getStringCount() == 4 ? "4" : "5";

        // Scale mode 2 loads four scale pieces plus a fret shadow and a scale shadow. Every other
        // mode loads the guitar image and only the scale shadow, at a different placement.
        if (settings.forContext(context).getScaleMode() == 2) {
            // Scale style 2
            kitTextures.scalePt1 = TextureLoader.loadTexture(textureBatch, context, "scalept1.png", 104, 0);
            kitTextures.scalePt2 = TextureLoader.loadTexture(textureBatch, context, "scalept2.png", 0, 512);
            kitTextures.scalePt2Bottom = TextureLoader.loadTexture(textureBatch, context, "scalept2bottom.png", 0, 1025);
            kitTextures.scalePt2Top = TextureLoader.loadTexture(textureBatch, context, "scalept2top.png", 0, 1792);
            // The shadow images are shared across kits and live in gfx/, not in the kit folder.
            TextureLoader.setFolder("gfx/");

            // This check still looks in the kit folder, so the fret shadow variant follows the
            // kit's own fret image even though the loader now points at gfx/.
            if (hasNewFretAsset()) {
                kitTextures.shadowFret = TextureLoader.loadTexture(textureBatch, context, "shadow" + shadowSuffix + "zerofretnew.png", 705, 0);
            } else {
                kitTextures.shadowFret = TextureLoader.loadTexture(textureBatch, context, "shadow" + shadowSuffix + "zerofret.png", 705, 0);
            }
            kitTextures.shadowScale = TextureLoader.loadTexture(textureBatch, context, "shadow" + shadowSuffix + "scale.png", 846, 0);
        } else {
            kitTextures.guitar = TextureLoader.loadTexture(textureBatch, context, "guitar.jpg", 0, 0);
            TextureLoader.setFolder("gfx/");
            kitTextures.shadowScale = TextureLoader.loadTexture(textureBatch, context, "shadow" + shadowSuffix + "scale.png", 0, 1536);
        }

        // Restore working directory
        TextureLoader.setFolder("kit" + settings.forContext(context).getKitId() + "/");
    }

    /**
     * Checks <base>/downloaded_kit/<kitId>/<fileName> on disk for the current kit. For example,
     * kit 12 and guitar.jpg check downloaded_kit/12/guitar.jpg.
     */
    public Boolean isDownloadedFile(String fileName) {
        Boolean fileExists = Boolean.FALSE;
        String kitFolder = new StoragePaths(context).getBasePath() + "/downloaded_kit/" + AppSettings.settings.forContext(context).getKitId() + "/";

        File kitFolderFile = new File(kitFolder + fileName);
        boolean exists = kitFolderFile.exists();
        if (exists) {
            fileExists = Boolean.TRUE;
        }
        return fileExists;
    }

    /**
     * Searches only the bundled asset kits, not downloaded or catalog kits, and rescans the assets
     * on every call.
     */
    public boolean hasKit(int id) {
        KitEntry kitEntry = null;
        Iterator<KitEntry> iterator = listBundledKits(context).iterator();
        while (iterator.hasNext()) {
            KitEntry item = iterator.next();
            if (item.id == id) {
                kitEntry = item;
                break;
            }
        }

        return kitEntry != null;
    }

    /**
     * Stores the context, focus value and kit in fields so the prompt can use them later. When the
     * app status is not 1 and checkUrl passes, it shows a prompt on the main thread and returns
     * without downloading. Otherwise it starts the download task on the background dispatcher.
     */
    public void downloadKit(Activity activity, Context context, final KitDto kit, Integer focusValue) {
        DownloadCallback callback = new DownloadCallback(new CallbackAction((byte) 5));
        // Unboxing throws NullPointerException when focusValue is null, before any field is set.
        int value = focusValue;
        this.appContext = context;
        this.focusValue = value;
        this.pendingKit = kit;
        if (AppState.get(context).status != 1 && checkUrl(context)) {
            DownloadPrompt prompt = new DownloadPrompt(activity, this);
            String name = kit.getName();
            // Posting to a Handler on the main looper puts the prompt on the UI thread, whatever
            // thread called downloadKit.
            new Handler(Looper.getMainLooper()).post(new PromptAction(prompt, name, (byte) 0));
            return;
        }
        CoroutineBuilders.launch(CoroutineScopes.create(DispatcherSet.background), null, null,
                new KitDownloadTask(activity, this, kit, callback, null, (byte) 0), 3);
    }

    /**
     * Returns a texture for a downloaded file when the current kit's folder exists, without
     * checking that the file itself exists. It returns null when the folder is absent, and callers
     * pass that straight to loadTextureFile.
     */
    public FileTexture getDownloadedTexture(String fileName) {
        SettingsProvider settings = AppSettings.settings;
        String kitFolder = new StoragePaths(context).getBasePath() + "/downloaded_kit/" + settings.forContext(context).getKitId();
        File kitFolderFile = new File(kitFolder);
        if (kitFolderFile.isDirectory()) {
            Log.d("testeStrings", new StoragePaths(context).getBasePath() + "/downloaded_kit/" + settings.forContext(context).getKitId() + "/" + fileName);
            File textureFile = new File(new StoragePaths(context).getBasePath() + "/downloaded_kit/" + settings.forContext(context).getKitId() + "/" + fileName);
            return new FileTexture(textureFile);
        }
        Log.e("load_textures_error", "getDownloadedFileTexture");
        return null;
    }

    /**
     * Scans each subfolder of downloaded_kit and parses every file whose path contains dto.json as
     * a UTF-8 JSON KitDto. Files that fail to read or parse are logged and skipped, so one bad kit
     * does not stop the rest.
     */
    public ArrayList loadDownloadedKits(Context context) {
        ArrayList kits = new ArrayList();
        StoragePaths storagePaths = new StoragePaths(context);
        String kitsFolder = storagePaths.getBasePath() + "/downloaded_kit/";

        File rootFolder = new File(kitsFolder);

        if (rootFolder.isDirectory()) {
            for (File folder : rootFolder.listFiles()) {
                if (folder.isDirectory()) {
                    if (!folder.getPath().equals(storagePaths.getBasePath() + "/downloaded_kit")) {
                        for (File file : folder.listFiles()) {
                            // The match uses contains on the full path, not an exact file name.
                            if (file.getPath().contains("dto.json")) {
                                File kitFile = file;

                                KitDto kitDTO = null;
                                if (!kitFile.exists()) {
                                    Log.e("kit_erro", "Arquivo inv\u00e1lido ou n\u00e3o encontrado.");
                                } else {
                                    try {
                                        BufferedReader reader = new BufferedReader(
                                                new InputStreamReader(
                                                        new FileInputStream(kitFile),
                                                        TextCharsets.UTF8
                                                ),
                                                8192
                                        );

                                        String fileContent;
                                        // If reading fails, the reader is closed with the failure
                                        // kept as a suppressed exception and the original is
                                        // rethrown to the outer catch, which logs it.
                                        try {
                                            fileContent = TextReaders.readAll(reader);
                                        } catch (Throwable throwable) {
                                            try {
                                                throw throwable;
                                            } catch (Throwable closeThrowable) {
                                                Closeables.closeSuppressed(reader, throwable);
                                                throw closeThrowable;
                                            }
                                        }
                                        // On the success path the reader is closed before parsing,
                                        // so the file handle is released even if the JSON turns
                                        // out to be invalid.
                                        reader.close();
                                        KitDto kit = (KitDto) new JsonMapper().fromJson(fileContent, new TypeRef<>(KitDto.class));

                                        kitDTO = kit;
                                    } catch (Exception e) {
                                        Log.e("kit_erro", "Erro ao carregar KitDTO: " + e.getMessage(), e);
                                    }
                                }

                                if (kitDTO != null) {
                                    kits.add(kitDTO);
                                }
                            }
                        }
                    }
                }
            }
        }

        return kits;
    }

    /**
     * Builds one entry per json file inside each asset folder whose name starts with kit and
     * contains a digit. Values come from the file's kit object, and xml files are only logged. If
     * the root asset listing fails, the result is an empty list.
     */
    public ArrayList listBundledKits(Context context) {
        ArrayList result = new ArrayList();
        String[] kitFolders;
        try {
            kitFolders = context.getAssets().list("");
        } catch (IOException e) {
            e.printStackTrace();
            kitFolders = new String[0];
        }

        int length = kitFolders.length;
        for (int i = 0; i < length; i++) {
            String folderName = kitFolders[i];
            if (folderName != null && folderName.startsWith("kit")) {
                char[] charArray = folderName.toCharArray();

                // Looks for any digit in the name. kit3 qualifies and kits does not.
                boolean foundDigit = false;
                int j = 0;
                int nameLength = charArray.length;
                while (true) {
                    if (j >= nameLength) break;

                    if (Character.isDigit(charArray[j])) {
                        foundDigit = true;
                        break;
                    }

                    j++;
                }

                if (foundDigit) {
                    String[] filesInKitFolder = null;
                    try {
                        filesInKitFolder = context.getAssets().list(folderName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A folder that cannot be listed or is empty adds nothing.
                    if (filesInKitFolder != null && filesInKitFolder.length > 0) {
                        int k = 0;
                        for (int fileCount = filesInKitFolder.length; k < fileCount; k++) {
                            String fileName = filesInKitFolder[k];
                            if (fileName.endsWith(".xml")) {
                                Log.d("xml_or_json", "Dentro do diret\u00f3rio " + folderName + ", encontramos um xml: " + fileName + " IMPLEMENTAR O TRAJ\u00c9TO DO XML");
                            } else if (fileName.endsWith(".json")) {
                                String path = folderName + "/" + fileName;
                                JsonNode kitNode = AbstractKitsManager.parseJson(AbstractKitsManager.readAsset(context, path));
                                if (kitNode != null) {
                                    JsonNode kitIdNameNode = kitNode.getObject("kit");
                                    int kitId = kitIdNameNode.field("id").asInt();
                                    String name = kitIdNameNode.field("name").asString();
                                    // The thumbnail sits beside the json. For example,
                                    // kit3/kit.json splits into kit3/ and gives kit3/thumb2.png.
                                    String[] pathToThumb = path.split("kit.json");
                                    String thumb = pathToThumb[0] + "thumb2.png";
                                    Boolean isPowerChords = kitIdNameNode.field("is_power_chords").asBoolean();
                                    String genre = kitIdNameNode.field("genre").asString();
                                    String pickerCategory = kitIdNameNode.field("picker_category").asString();

                                    // Every bundled entry gets the same fixed constants for the
                                    // arguments not read from the json.
                                    KitEntry entry = new KitEntry(
                                            kitId,
                                            name,
                                            thumb,
                                            true,
                                            "",
                                            isPowerChords,
                                            999999999,
                                            genre,
                                            111,
                                            pickerCategory,
                                            "",
                                            null
                                    );
                                    result.add(entry);
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Walks the merged list and returns the first entry with a matching id. It returns null when
     * none matches or when building the list throws.
     */
    public KitEntry findKit(int kitId, Context context) {
        try {
            Iterable kits = getAllKits(context);
            Iterator iterator = kits.iterator();

            KitEntry kit;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                Object element = iterator.next();
                kit = (KitEntry) element;
            } while (kit.id != kitId);

            return kit;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Merges the kits by id with a fixed order of precedence. Downloaded entries go in first and
     * bundled entries replace them on the same id. Catalog kits are added only for ids not yet
     * present. For example, id 5 in both downloaded and bundled keeps the bundled entry. The
     * result follows HashMap order, which is not sorted.
     */
    public ArrayList getAllKits(Context context) {
        ArrayList downloaded = loadDownloadedKits(context);
        ArrayList bundled = listBundledKits(context);
        HashMap kitMap = new HashMap();

        for (KitDto dto : (ArrayList<KitDto>) downloaded) {
            KitEntry kitEntry = new KitEntry(dto, true, null);
            kitMap.put(dto.getId(), kitEntry);
        }

        for (KitEntry bundledEntry : (ArrayList<KitEntry>) bundled) {
            kitMap.put(bundledEntry.id, bundledEntry);
        }

        // A null catalog leaves only local kits in the result.
        KitsDTO catalogDto = KitsCache.dto;
        if (catalogDto != null) {
            for (KitDto catalog : catalogDto.getKits()) {
                if (!kitMap.containsKey(catalog.getId())) {
                    kitMap.put(catalog.getId(), new KitEntry(catalog, false, null));
                    continue;
                }

                KitEntry kitEntry = (KitEntry) kitMap.get(catalog.getId());
                if (kitEntry != null) {
                    int id = kitEntry.id;
                    // For ids 0, 1 and 2 that are already present, the local entry is kept but
                    // takes the catalog's extra value.
                    if (id == 0 || id == 1 || id == 2) {
                        kitEntry.extra = catalog.getExtra();
                    }
                }
            }
        }

        return new ArrayList(kitMap.values());
    }

    /**
     * Uses the bundled loader when the current kit id appears in the kit records. Otherwise it
     * loads downloaded files, and it requires zerofret.png before loading anything. If that file
     * is absent, or any step throws, it switches the setting to kit 0 and loads the bundled kit,
     * provided kit 0 is bundled and is not already current.
     */
    public void loadGuitarTextures(TextureBatch textureBatch, KitTextures kitTextures) {
        SettingsProvider settings = AppSettings.settings;
        boolean kitExist = false;
        ArrayList kitsList = new AbstractKitsManager().getKitRecords(context);
        for (KitRecord kit : (ArrayList<KitRecord>) kitsList) {
            if (kit.id == settings.forContext(context).getKitId()) {
                kitExist = true;
                break;
            }
        }

        if (kitExist) {
            loadKitTextures(textureBatch, kitTextures);
            return;
        }

        // Cleared only on the downloaded path, because loadKitTextures clears the batch itself.
        textureBatch.clear();

        try {
            if (isDownloadedFile("zerofret.png")) {
                // The new fret image is considered only when the plain one is also downloaded.
                if (isDownloadedFile("zerofretnew.png")) {
                    kitTextures.zeroFret = TextureLoader.loadTextureFile(textureBatch, getDownloadedTexture("zerofretnew.png"), 1447, 0);
                } else {
                    kitTextures.zeroFret = TextureLoader.loadTextureFile(textureBatch, getDownloadedTexture("zerofret.png"), 0, 0);
                }

                String shadowSuffix = settings.forContext(context).getStringCount() == 4 ? "4" : "5";

                if (settings.forContext(context).getScaleMode() == 2) {
                    kitTextures.scalePt1 = TextureLoader.loadTextureFile(textureBatch, getDownloadedTexture("scalept1.png"), 104, 0);
                    kitTextures.scalePt2 = TextureLoader.loadTextureFile(textureBatch, getDownloadedTexture("scalept2.png"), 0, 512);
                    kitTextures.scalePt2Bottom = TextureLoader.loadTextureFile(textureBatch, getDownloadedTexture("scalept2bottom.png"), 0, 1025);
                    kitTextures.scalePt2Top = TextureLoader.loadTextureFile(textureBatch, getDownloadedTexture("scalept2top.png"), 0, 1792);
                    TextureLoader.setFolder("gfx/");

                    // Unlike the bundled path, the fret shadow variant here follows the downloaded
                    // files.
                    if (isDownloadedFile("zerofretnew.png")) {
                        kitTextures.shadowFret = TextureLoader.loadTexture(textureBatch, context, "shadow" + shadowSuffix + "zerofretnew.png", 705, 0);
                    } else {
                        kitTextures.shadowFret = TextureLoader.loadTexture(textureBatch, context, "shadow" + shadowSuffix + "zerofret.png", 705, 0);
                    }

                    kitTextures.shadowScale = TextureLoader.loadTexture(textureBatch, context, "shadow" + shadowSuffix + "scale.png", 846, 0);
                } else {
                    // A downloaded kit without its own guitar image borrows kit0's bundled one.
                    if (!isDownloadedFile("guitar.jpg")) {
                        TextureLoader.setFolder("kit0/");
                        kitTextures.guitar = TextureLoader.loadTexture(textureBatch, context, "guitar.jpg", 0, 0);
                    } else {
                        kitTextures.guitar = TextureLoader.loadTextureFile(textureBatch, getDownloadedTexture("guitar.jpg"), 0, 0);
                    }

                    // The folder stays at gfx/ afterwards, while loadKitTextures restores the kit
                    // folder at the end.
                    TextureLoader.setFolder("gfx/");
                    kitTextures.shadowScale = TextureLoader.loadTexture(textureBatch, context, "shadow" + shadowSuffix + "scale.png", 0, 1536);
                }
            } else if (hasKit(0) && settings.forContext(context).getKitId() != 0) {
                settings.forContext(context).setKitId(0);
                loadKitTextures(textureBatch, kitTextures);
            }
        } catch (Exception e) {
            Log.e("load_textures_error", "loadTexturesGuitarDownloaded: ", e);
            if (hasKit(0) && settings.forContext(context).getKitId() != 0) {
                settings.forContext(context).setKitId(0);
                loadKitTextures(textureBatch, kitTextures);
            }
        }
    }

    /**
     * Adds string_1 to string_5 at x 1024, taking each from bundled assets or the downloaded
     * folder depending on hasKit for the current id. On any exception the kit id setting becomes 0
     * without reloading, and textures added before the failure stay in the list.
     */
    public void loadStringTextures(TextureBatch textureBatch, KitTextures kitTextures) {
        SettingsProvider settings = AppSettings.settings;
        try {
            int yOffset = 0;
            for (int index = 1; index <= 5; index++) {
                String stringFile = "string_" + index + ".png";

                KitTexture stringTexture;
                // The bundled branch relies on the folder currently set on TextureLoader, which
                // loadKitTextures leaves at the kit folder.
                if (hasKit(settings.forContext(context).getKitId())) {
                    stringTexture = TextureLoader.loadTexture(textureBatch, context, stringFile, 1024, yOffset);
                    kitTextures.stringTextures.add(stringTexture);
                } else {
                    stringTexture = TextureLoader.loadTextureFile(textureBatch, getDownloadedTexture(stringFile), 1024, yOffset);
                    kitTextures.stringTextures.add(stringTexture);
                }
                // Each string sits 16 below the previous one, giving y values 0, 16, 32, 48 and
                // 64.
                yOffset += 16;
            }
        } catch (Exception e) {
            settings.forContext(context).setKitId(0);
        }
    }
}
