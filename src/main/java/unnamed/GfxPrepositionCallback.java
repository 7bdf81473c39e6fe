/*
 * Reacts to Boolean updates for the preset screen of CyvoLioPrepositionActivity, and the branch
 * fixed at construction picks one of three actions. Branch 0 starts data initialisation on the
 * main dispatcher, and branch 1 opens CyvoLioActivity for a result. Branch 2 first checks that the
 * target package is installed. It then copies the chosen preset onto the activity's full setting
 * list, reads the selected item of each graphics category into activity fields and the
 * PubgSettingDataBean, builds a key/value map and passes it to PubgTool while a coroutine saves
 * the setting file. All state lives in public activity fields, so they must be filled before a
 * true value arrives.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miderex.gamebooster.cyvolio.activity.CyvoLioActivity;
import com.miderex.gamebooster.cyvolio.activity.CyvoLioPrepositionActivity;
import com.miderex.gamebooster.cyvolio.databean.GfxSetting;
import com.miderex.gamebooster.cyvolio.databean.GfxSettingItem;
import com.miderex.gamebooster.cyvolio.databean.PubgSettingDataBean;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.firebase.FirebaseRepository;
import app.config.writer.GraphicsConfig;
import app.config.writer.PubgTool;
import app.cyvolio.preposition.DataInitializer;
import app.cyvolio.preposition.SaveSettingFile;
import app.feedback.fragment.LoadingFragment;

import androidx.lifecycle.Observer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;


/**
 * Boolean observer shared by CyvoLioPrepositionActivity; {@code branch} selects the action:
 * 0 loads the data, 1 opens CyvoLioActivity, 2 saves the chosen preset.
 */
public final class GfxPrepositionCallback<T> implements Observer {
    /**
     * Fixed action selector read on every update. A value other than 0, 1 or 2 reaches the throw
     * null branch, so onChanged then ends with a NullPointerException instead of doing anything.
     */
    public final int branch;
    /**
     * Held as Object and cast to CyvoLioPrepositionActivity at each use. A wrong type fails with
     * ClassCastException only when a path reaches a cast: branches 0 and 1 with a false value
     * never cast, while branch 2 casts at once.
     */
    public final Object activity;

    /**
     * branch must be 0, 1 or 2 and activity must be a CyvoLioPrepositionActivity. Neither is
     * checked here; onChanged() enforces both when it dispatches and casts.
     */
    public GfxPrepositionCallback(int branch, Object activity) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        // Each branch casts the value to Boolean before testing it, so a null value ends in a
        // NullPointerException when it is unboxed, except in branch 2 when the package is missing,
        // where the value is never read.
        int branch = this.branch;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    // The package check below comes before this value is read. When the package is
                    // missing, the flag reset and toast happen whatever the Boolean is, and when
                    // it is installed a false value does nothing at all.
                    Boolean result = (Boolean) value;
                    CyvoLioPrepositionActivity activity = (CyvoLioPrepositionActivity) this.activity;
                    if (PubgTool.INSTANCE.isPackageInstalled(activity, GraphicsConfig.INSTANCE.getDefaultKey())) {
                        if (result) {
                            CyvoLioPrepositionActivity activity2 = (CyvoLioPrepositionActivity) this.activity;
                            // The loading dialog is shown before any work starts and kept in
                            // activity.loadingDialog. This method never dismisses it, so whatever
                            // hides it must read that field.
                            LoadingFragment loadingFragment = new LoadingFragment();
                            FragmentManager supportFragmentManager = ((CyvoLioPrepositionActivity) this.activity).getSupportFragmentManager();
                            loadingFragment.showDialog(supportFragmentManager, LoadingFragment.Companion.getTAG());
                            String string = ((CyvoLioPrepositionActivity) this.activity).getString(R.string.saving);
                            loadingFragment.setLoadingText(string);
                            // The dialog object may not exist yet right after showDialog. When
                            // getDialog returns null the cancelable flag is simply not set and the
                            // save still goes ahead.
                            Dialog dialog = loadingFragment.getDialog();
                            if (dialog != null) {
                                dialog.setCancelable(true);
                            }
                            activity2.loadingDialog = loadingFragment;

                            // Mirror the selected preset of the preposition list onto the full setting list
                            CyvoLioPrepositionActivity activity3 = (CyvoLioPrepositionActivity) this.activity;
                            List<GfxSetting> list = activity3.gfxSettingPrepositionList;
                            Iterator<GfxSetting> presetIterator = list.iterator();
                            // Finds the index of the first selected preset, or -1 when none is
                            // selected. For presets selected as [false, true, false] the loop
                            // breaks with i = 1; for [false, false] it runs out and sets i = -1.
                            int i = 0;
                            while (true) {
                                if (!presetIterator.hasNext()) {
                                    i = -1;
                                    break;
                                } else if (presetIterator.next().isSelect()) {
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            // When no preset is selected, gfxSettingList keeps its current
                            // selection and no selectSettingItems call is made.
                            if (i >= 0) {
                                List<GfxSetting> settings = activity3.gfxSettingList;
                                Iterator<GfxSetting> settingIterator = settings.iterator();
                                int i2 = 0;
                                // Marks only position i as selected in gfxSettingList and clears
                                // every other entry. The preposition list and the full list must
                                // therefore line up index by index. With i = 1 and three settings,
                                // the result is false, true, false. If i is not below the full
                                // list's size, every entry ends up unselected.
                                while (settingIterator.hasNext()) {
                                    settingIterator.next();
                                    // The field is read again on each pass and indexed by i2; the
                                    // iterator only counts the entries.
                                    List<GfxSetting> currentSettings = activity3.gfxSettingList;
                                    currentSettings.get(i2).setSelect(i2 == i);
                                    i2++;
                                }
                                List<GfxSetting> presets = activity3.gfxSettingPrepositionList;
                                GfxSetting gfxSetting = presets.get(i);
                                if (gfxSetting != null) {
                                    // Only SMOOTH_SETTING and HIGH_SETTING call
                                    // selectSettingItems, each with the fixed argument pair shown.
                                    // Any other preset type leaves the item selections as they
                                    // were.
                                    int type = gfxSetting.getType();
                                    if (type == GfxSetting.SMOOTH_SETTING) {
                                        activity3.selectSettingItems(1, 1);
                                    } else if (type == GfxSetting.HIGH_SETTING) {
                                        activity3.selectSettingItems(1, 4);
                                    }
                                }
                            }

                            CyvoLioPrepositionActivity activity4 = (CyvoLioPrepositionActivity) this.activity;

                            // This and the seven blocks after it share one pattern. Each finds the
                            // first GfxSetting of one type, then that setting's first selected
                            // item. If both exist, it copies the item's name and position into
                            // pubgProtoDataBean and stores a PubgTool-derived value on the
                            // activity. A missing category, a null item list or no selected item
                            // leaves both the activity field and the bean as they were.
                            GfxSetting resolutionSetting = null;
                            for (GfxSetting setting : activity4.gfxSettingList) {
                                if (setting.getType() == GfxSetting.RESOLUTION) {
                                    resolutionSetting = setting;
                                    break;
                                }
                            }
                            GfxSettingItem resolutionItem = null;
                            if (resolutionSetting != null) {
                                List<GfxSettingItem> settingList = resolutionSetting.getSettingList();
                                if (settingList != null) {
                                    for (GfxSettingItem item : settingList) {
                                        if (item.getSelect()) {
                                            resolutionItem = item;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (resolutionItem != null) {
                                // Unlike the later blocks, the resolution result is stored without
                                // a null check, so a null from resolveResolutionCode replaces
                                // resolutionText. That field is later written unchanged under
                                // resolutionKey.
                                activity4.resolutionText = PubgTool.INSTANCE.resolveResolutionCode(resolutionItem.getName());
                                PubgSettingDataBean pubgSettingDataBean = activity4.pubgProtoDataBean;
                                pubgSettingDataBean.setResolvingPower(resolutionItem.getName());
                                pubgSettingDataBean.setResolvingPowerPostition(resolutionItem.getPosition());
                            }

                            GfxSetting graphicsSetting = null;
                            for (GfxSetting setting : activity4.gfxSettingList) {
                                if (setting.getType() == GfxSetting.GRAPHICS) {
                                    graphicsSetting = setting;
                                    break;
                                }
                            }
                            GfxSettingItem graphicsItem = null;
                            if (graphicsSetting != null) {
                                List<GfxSettingItem> settingList = graphicsSetting.getSettingList();
                                if (settingList != null) {
                                    for (GfxSettingItem item : settingList) {
                                        if (item.getSelect()) {
                                            graphicsItem = item;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (graphicsItem != null) {
                                // buildQualityCvars is called twice with the same name, once to
                                // test and once to store. A null result keeps the previous
                                // settingLabels map, which later supplies pictureKey1 to
                                // pictureKey5.
                                if (PubgTool.INSTANCE.buildQualityCvars(activity4, graphicsItem.getName()) != null) {
                                    HashMap<String, String> buildQualityCvars = PubgTool.INSTANCE.buildQualityCvars(activity4, graphicsItem.getName());
                                    activity4.settingLabels = buildQualityCvars;
                                }
                                PubgSettingDataBean pubgSettingDataBean = activity4.pubgProtoDataBean;
                                pubgSettingDataBean.setPictureQuality(graphicsItem.getName());
                                pubgSettingDataBean.setPictureQualityPostition(graphicsItem.getPosition());
                            }

                            GfxSetting fpsSetting = null;
                            for (GfxSetting setting : activity4.gfxSettingList) {
                                if (setting.getType() == GfxSetting.FPS) {
                                    fpsSetting = setting;
                                    break;
                                }
                            }
                            GfxSettingItem fpsItem = null;
                            if (fpsSetting != null) {
                                List<GfxSettingItem> settingList = fpsSetting.getSettingList();
                                if (settingList != null) {
                                    for (GfxSettingItem item : settingList) {
                                        if (item.getSelect()) {
                                            fpsItem = item;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (fpsItem != null) {
                                // Same two-call pattern for frames. A non-null map replaces
                                // settingValues, whose pictureKey2 to pictureKey5 entries later
                                // override those taken from settingLabels.
                                if (PubgTool.INSTANCE.buildFpsCvars(activity4, fpsItem.getName()) != null) {
                                    HashMap<String, String> buildFpsCvars = PubgTool.INSTANCE.buildFpsCvars(activity4, fpsItem.getName());
                                    activity4.settingValues = buildFpsCvars;
                                }
                                PubgSettingDataBean pubgSettingDataBean = activity4.pubgProtoDataBean;
                                pubgSettingDataBean.setNumberOfFrames(fpsItem.getName());
                                pubgSettingDataBean.setNumberOfFramesPostition(fpsItem.getPosition());
                            }

                            GfxSetting stylesSetting = null;
                            for (GfxSetting setting : activity4.gfxSettingList) {
                                if (setting.getType() == GfxSetting.STYLES) {
                                    stylesSetting = setting;
                                    break;
                                }
                            }
                            GfxSettingItem stylesItem = null;
                            if (stylesSetting != null) {
                                List<GfxSettingItem> settingList = stylesSetting.getSettingList();
                                if (settingList != null) {
                                    for (GfxSettingItem item : settingList) {
                                        if (item.getSelect()) {
                                            stylesItem = item;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (stylesItem != null) {
                                // Same two-call pattern for styles. A non-null map replaces
                                // settingDefaults, which later supplies only frameKey1 and
                                // frameKey2.
                                if (PubgTool.INSTANCE.buildStyleCvars(activity4, stylesItem.getName()) != null) {
                                    HashMap<String, String> buildStyleCvars = PubgTool.INSTANCE.buildStyleCvars(activity4, stylesItem.getName());
                                    activity4.settingDefaults = buildStyleCvars;
                                }
                                PubgSettingDataBean pubgSettingDataBean = activity4.pubgProtoDataBean;
                                pubgSettingDataBean.setStyles(stylesItem.getName());
                                pubgSettingDataBean.setStylesPosition(stylesItem.getPosition());
                            }

                            GfxSetting antiAliasingSetting = null;
                            for (GfxSetting setting : activity4.gfxSettingList) {
                                if (setting.getType() == GfxSetting.ANTIALISING) {
                                    antiAliasingSetting = setting;
                                    break;
                                }
                            }
                            GfxSettingItem antiAliasingItem = null;
                            if (antiAliasingSetting != null) {
                                List<GfxSettingItem> settingList = antiAliasingSetting.getSettingList();
                                if (settingList != null) {
                                    for (GfxSettingItem item : settingList) {
                                        if (item.getSelect()) {
                                            antiAliasingItem = item;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (antiAliasingItem != null) {
                                // The code resolved for the anti-aliasing item is kept in
                                // resolutionKeyText, and that field is what the map below writes
                                // under antiAliasKey.
                                if (PubgTool.INSTANCE.resolveCpuCode(antiAliasingItem.getName()) != null) {
                                    String resolveCpuCode = PubgTool.INSTANCE.resolveCpuCode(antiAliasingItem.getName());
                                    activity4.resolutionKeyText = resolveCpuCode;
                                }
                                PubgSettingDataBean pubgSettingDataBean = activity4.pubgProtoDataBean;
                                pubgSettingDataBean.setAntiAlising(antiAliasingItem.getName());
                                pubgSettingDataBean.setAntiAlisingPosition(antiAliasingItem.getPosition());
                            }

                            GfxSetting renderingSetting = null;
                            for (GfxSetting setting : activity4.gfxSettingList) {
                                if (setting.getType() == GfxSetting.RENDERING_QUALITY) {
                                    renderingSetting = setting;
                                    break;
                                }
                            }
                            GfxSettingItem renderingItem = null;
                            if (renderingSetting != null) {
                                List<GfxSettingItem> settingList = renderingSetting.getSettingList();
                                if (settingList != null) {
                                    for (GfxSettingItem item : settingList) {
                                        if (item.getSelect()) {
                                            renderingItem = item;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (renderingItem != null) {
                                // The rendering-quality code is kept in graphicsText, which later
                                // fills renderingQualityKey.
                                if (PubgTool.INSTANCE.resolveRenderingCode(renderingItem.getName()) != null) {
                                    String resolveRenderingCode = PubgTool.INSTANCE.resolveRenderingCode(renderingItem.getName());
                                    activity4.graphicsText = resolveRenderingCode;
                                }
                                PubgSettingDataBean pubgSettingDataBean = activity4.pubgProtoDataBean;
                                pubgSettingDataBean.setRenderingQuality(renderingItem.getName());
                                pubgSettingDataBean.setRenderingQualityPosition(renderingItem.getPosition());
                            }

                            GfxSetting textureSetting = null;
                            for (GfxSetting setting : activity4.gfxSettingList) {
                                if (setting.getType() == GfxSetting.TEXTURE_QUALITY) {
                                    textureSetting = setting;
                                    break;
                                }
                            }
                            GfxSettingItem textureItem = null;
                            if (textureSetting != null) {
                                List<GfxSettingItem> settingList = textureSetting.getSettingList();
                                if (settingList != null) {
                                    for (GfxSettingItem item : settingList) {
                                        if (item.getSelect()) {
                                            textureItem = item;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (textureItem != null) {
                                // The texture-quality code is kept in fpsText, which later fills
                                // textureQualityKey.
                                if (PubgTool.INSTANCE.resolveTextureCode(textureItem.getName()) != null) {
                                    String resolveTextureCode = PubgTool.INSTANCE.resolveTextureCode(textureItem.getName());
                                    activity4.fpsText = resolveTextureCode;
                                }
                                PubgSettingDataBean pubgSettingDataBean = activity4.pubgProtoDataBean;
                                pubgSettingDataBean.setTextureQuality(textureItem.getName());
                                pubgSettingDataBean.setTextureQualityPosition(textureItem.getPosition());
                            }

                            GfxSetting effectsSetting = null;
                            for (GfxSetting setting : activity4.gfxSettingList) {
                                if (setting.getType() == GfxSetting.EFFECTS_QUALITY) {
                                    effectsSetting = setting;
                                    break;
                                }
                            }
                            GfxSettingItem effectsItem = null;
                            if (effectsSetting != null) {
                                List<GfxSettingItem> settingList = effectsSetting.getSettingList();
                                if (settingList != null) {
                                    for (GfxSettingItem item : settingList) {
                                        if (item.getSelect()) {
                                            effectsItem = item;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (effectsItem != null) {
                                // The effects-quality code is kept in pendingMessage, which later
                                // fills effectsQualityKey.
                                if (PubgTool.INSTANCE.resolveEffectsCode(effectsItem.getName()) != null) {
                                    String resolveEffectsCode = PubgTool.INSTANCE.resolveEffectsCode(effectsItem.getName());
                                    activity4.pendingMessage = resolveEffectsCode;
                                }
                                PubgSettingDataBean pubgSettingDataBean = activity4.pubgProtoDataBean;
                                pubgSettingDataBean.setEffectsQuality(effectsItem.getName());
                                pubgSettingDataBean.setEffectsQualityPosition(effectsItem.getPosition());
                            }

                            // Index of the selected quick setting, or -1 when none is selected
                            List<GfxSetting> settingsForQuick = activity4.gfxSettingList;
                            // Reads the selection that the mirroring step above may have just set,
                            // so a selected preset normally yields its own index here.
                            int selectedIndex = -1;
                            int index = 0;
                            for (GfxSetting setting : settingsForQuick) {
                                if (setting.isSelect()) {
                                    selectedIndex = index;
                                    break;
                                }
                                index++;
                            }
                            // With a selection, requestCount becomes 1 and the analytics source is
                            // 1-based while the bean keeps the 0-based position. For example,
                            // index 2 logs source 3 and stores position 2 together with that
                            // entry's title. With no selection, requestCount becomes 2, the
                            // position stored is -1 and the title is empty.
                            if (selectedIndex >= 0) {
                                PubgTool.INSTANCE.requestCount = 1;
                                Bundle bundle = new Bundle();
                                bundle.putInt("source", selectedIndex + 1);
                                FirebaseAnalytics analytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                                // If no analytics instance is available the event is skipped, but
                                // the bean is still updated and the save continues.
                                if (analytics != null) {
                                    analytics.logEvent("gfx_recom", bundle);
                                }
                                PubgSettingDataBean pubgSettingDataBean = activity4.pubgProtoDataBean;
                                pubgSettingDataBean.setQuickSettingPosition(selectedIndex);
                                List<GfxSetting> currentSettings = activity4.gfxSettingList;
                                pubgSettingDataBean.setQuickSetting(currentSettings.get(selectedIndex).getTitle());
                            } else {
                                PubgTool.INSTANCE.requestCount = 2;
                                PubgSettingDataBean pubgSettingDataBean = activity4.pubgProtoDataBean;
                                pubgSettingDataBean.setQuickSettingPosition(selectedIndex);
                                pubgSettingDataBean.setQuickSetting("");
                            }

                            Objects.requireNonNull(activity4);
                            // Entries are put in a fixed order, so a later put replaces an earlier
                            // one. For pictureKey2 to pictureKey5, a key found in both
                            // settingLabels and settingValues ends up with the settingValues
                            // value. For example, labels {pictureKey2: a} and values {pictureKey2:
                            // b} give b. All three maps must be non-null here, because isEmpty is
                            // called on each. A key present with a null value is written as the
                            // text "null" by String.valueOf.
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put(GraphicsConfig.resolutionKey, activity4.resolutionText);
                            if (!activity4.settingLabels.isEmpty() && activity4.settingLabels.containsKey(GraphicsConfig.pictureKey1)) {
                                hashMap.put(GraphicsConfig.pictureKey1, String.valueOf(activity4.settingLabels.get(GraphicsConfig.pictureKey1)));
                            }
                            if (!activity4.settingLabels.isEmpty() && activity4.settingLabels.containsKey(GraphicsConfig.pictureKey2)) {
                                hashMap.put(GraphicsConfig.pictureKey2, String.valueOf(activity4.settingLabels.get(GraphicsConfig.pictureKey2)));
                            }
                            if (!activity4.settingLabels.isEmpty() && activity4.settingLabels.containsKey(GraphicsConfig.pictureKey3)) {
                                hashMap.put(GraphicsConfig.pictureKey3, String.valueOf(activity4.settingLabels.get(GraphicsConfig.pictureKey3)));
                            }
                            if (!activity4.settingLabels.isEmpty() && activity4.settingLabels.containsKey(GraphicsConfig.pictureKey4)) {
                                hashMap.put(GraphicsConfig.pictureKey4, String.valueOf(activity4.settingLabels.get(GraphicsConfig.pictureKey4)));
                            }
                            if (!activity4.settingLabels.isEmpty() && activity4.settingLabels.containsKey(GraphicsConfig.pictureKey5)) {
                                hashMap.put(GraphicsConfig.pictureKey5, String.valueOf(activity4.settingLabels.get(GraphicsConfig.pictureKey5)));
                            }
                            if (!activity4.settingValues.isEmpty() && activity4.settingValues.containsKey(GraphicsConfig.pictureKey2)) {
                                hashMap.put(GraphicsConfig.pictureKey2, String.valueOf(activity4.settingValues.get(GraphicsConfig.pictureKey2)));
                            }
                            if (!activity4.settingValues.isEmpty() && activity4.settingValues.containsKey(GraphicsConfig.pictureKey3)) {
                                hashMap.put(GraphicsConfig.pictureKey3, String.valueOf(activity4.settingValues.get(GraphicsConfig.pictureKey3)));
                            }
                            if (!activity4.settingValues.isEmpty() && activity4.settingValues.containsKey(GraphicsConfig.pictureKey4)) {
                                hashMap.put(GraphicsConfig.pictureKey4, String.valueOf(activity4.settingValues.get(GraphicsConfig.pictureKey4)));
                            }
                            if (!activity4.settingValues.isEmpty() && activity4.settingValues.containsKey(GraphicsConfig.pictureKey5)) {
                                hashMap.put(GraphicsConfig.pictureKey5, String.valueOf(activity4.settingValues.get(GraphicsConfig.pictureKey5)));
                            }
                            if (!activity4.settingDefaults.isEmpty() && activity4.settingDefaults.containsKey(GraphicsConfig.frameKey1)) {
                                hashMap.put(GraphicsConfig.frameKey1, String.valueOf(activity4.settingDefaults.get(GraphicsConfig.frameKey1)));
                            }
                            if (!activity4.settingDefaults.isEmpty() && activity4.settingDefaults.containsKey(GraphicsConfig.frameKey2)) {
                                hashMap.put(GraphicsConfig.frameKey2, String.valueOf(activity4.settingDefaults.get(GraphicsConfig.frameKey2)));
                            }
                            // These four entries are written whether or not their blocks above
                            // found a selected item. In that case they carry whatever the activity
                            // fields already held, and a null field is stored as a null value.
                            hashMap.put(GraphicsConfig.antiAliasKey, activity4.resolutionKeyText);
                            hashMap.put(GraphicsConfig.renderingQualityKey, activity4.graphicsText);
                            hashMap.put(GraphicsConfig.textureQualityKey, activity4.fpsText);
                            hashMap.put(GraphicsConfig.effectsQualityKey, activity4.pendingMessage);
                            hashMap.toString();
                            // Runs on GlobalScope with no dispatcher given, so the save uses
                            // Dispatchers.Default and is not tied to the activity's lifecycle.
                            // Nothing waits for it, so applyUserCustom on the next line may run
                            // before, during or after the file is saved.
                            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new SaveSettingFile(activity4).saveSettingFile(continuation));
                            // Receives the map built above, which holds only the keys that passed
                            // the checks plus the five that are always put.
                            PubgTool.INSTANCE.applyUserCustom(activity4, hashMap);
                            return;
                        }
                    } else {
                        ((CyvoLioPrepositionActivity) this.activity).saveInProgress.getAndSet(false);
                        // Duration 0 is Toast.LENGTH_SHORT. The empty string concatenation just
                        // turns the resource text into a String.
                        Toast.makeText((CyvoLioPrepositionActivity) this.activity, "" + ((CyvoLioPrepositionActivity) this.activity).getString(R.string.not_game), 0).show();
                    }
                    return;
                } else {
                    // Reached for any branch other than 0, 1 or 2, and ends with a
                    // NullPointerException.
                    throw null;
                }
            } else {
                Boolean result = (Boolean) value;
                if (result) {
                    // Only a true value opens CyvoLioActivity. The result returns under
                    // settingsRequestCode, and pubgPackageName is passed along as an extra.
                    Intent intent = new Intent((CyvoLioPrepositionActivity) this.activity, CyvoLioActivity.class);
                    intent.putExtra("pubgPackageName", ((CyvoLioPrepositionActivity) this.activity).pubgPackageName);
                    CyvoLioPrepositionActivity activity6 = (CyvoLioPrepositionActivity) this.activity;
                    // The request code comes from the activity's settingsRequestCode field, so the
                    // activity's result handling must check that same value.
                    activity6.startActivityForResult(intent, activity6.settingsRequestCode);
                }
                return;
            }
        } else {
            // Branch 0: a true value starts data loading and a false value is ignored.
            Boolean result = (Boolean) value;
            if (result) {
                CyvoLioPrepositionActivity activity5 = (CyvoLioPrepositionActivity) this.activity;
                Objects.requireNonNull(activity5);
                // Runs DataInitializer on the main dispatcher within GlobalScope, so it is not
                // cancelled when the activity goes away. Each true value starts a new, independent
                // run.
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> new DataInitializer(activity5).initialize(continuation));
            }
        }
    }
}
