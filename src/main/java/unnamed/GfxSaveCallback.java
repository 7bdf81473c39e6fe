/*
 * Runs as an Observer callback whose mode picks one of two jobs on a CyvoLioActivity. In mode 0, a
 * true value launches a main-thread coroutine that loads default setting data. In mode 1, the save
 * path runs only if pubgTool reports the package named by GraphicsConfig.getDefaultKey() as
 * installed and the observed value is true. It shows a loading dialog and takes the selected item
 * of each setting type from the activity's gfxSettingList. It stores derived codes and cvar maps
 * on the activity and names and positions on its pubgProtoDataBean, then builds a key/value map
 * from those fields and passes it to pubgTool.applyUserCustom while a coroutine saves the setting
 * file. The activity's fields are the shared state, so a type with no selected item leaves the
 * values from an earlier run in place.
 */
package unnamed;

import android.app.Dialog;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.miderex.gamebooster.cyvolio.activity.CyvoLioActivity;
import com.miderex.gamebooster.cyvolio.databean.GfxSetting;
import com.miderex.gamebooster.cyvolio.databean.GfxSettingItem;
import com.miderex.gamebooster.cyvolio.databean.PubgSettingDataBean;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import androidx.lifecycle.Observer;

import app.feedback.fragment.LoadingFragment;
import app.config.writer.GraphicsConfig;
import app.config.writer.PubgTool;
import app.cyvolio.preposition.InitDefaultDataCoroutineKt;
import app.cyvolio.preposition.SaveSettingFileCoroutineKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Callback whose behaviour is picked by mode. The activity is held as a plain Object but both
 * modes cast it to CyvoLioActivity, so any other type fails with ClassCastException only when the
 * callback runs.
 */
public final class GfxSaveCallback<T> implements Observer {
    // 0: load the default setting data, 1: save the selected settings
    public final int mode;
    /**
     * Must be a CyvoLioActivity for both modes.
     */
    public final Object activity;

    /**
     * Both modes cast obj to Boolean. In mode 0, a null value throws NullPointerException when it
     * is unboxed. In mode 1, the value is only unboxed after the install check passes, so a null
     * value with the package missing still reaches the toast branch. Any mode other than 0 or 1
     * ends in the final else, which throws a NullPointerException.
     */
    @Override // Observer
    public final void onChanged(Object obj) {
        // Coroutines launched in GlobalScope are not tied to the activity's lifecycle, so both
        // launches below can keep running after the activity is gone.
        GlobalScope scope = GlobalScope.INSTANCE;
        int i = this.mode;
        if (i == 0) {
            Boolean getDefaultData = (Boolean) obj;
            // A false value does nothing, and no coroutine is launched.
            if (getDefaultData.booleanValue()) {
                CyvoLioActivity cyvoLioActivity = (CyvoLioActivity) this.activity;
                // The lambda can only capture effectively final locals, so the float travels in
                // this mutable Ref box that initDefaultData receives.
                Ref.FloatRef rVar = new Ref.FloatRef();
                // The item height is read from resources on the calling thread and handed to the
                // coroutine through rVar.element. Reading it first means the coroutine needs no resource
                // lookup for it.
                rVar.element = (float) cyvoLioActivity.getResources().getDimension(R.dimen.gft_tool_setting_item_height);
                Dispatchers dispatchers = Dispatchers.INSTANCE;
                // The call returns right after launching, so the default data is loaded after onChanged()
                // has returned.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, continuation) -> InitDefaultDataCoroutineKt.initDefaultData(cyvoLioActivity, rVar, continuation));
                return;
            }
            // Mode 0 with a false value ends here without touching the activity.
            return;
        } else if (i == 1) {
            // This is only a cast; booleanValue() is read after the install check, so the
            // readiness flag does not matter when the package is missing.
            Boolean isReadyToRequest = (Boolean) obj;
            PubgTool pubgTool = PubgTool.INSTANCE;
            CyvoLioActivity playGame = (CyvoLioActivity) this.activity;
            GraphicsConfig graphicsConfig = GraphicsConfig.INSTANCE;
            // The default key from GraphicsConfig is used as the package name for the
            // installed-package check just below.
            String str = GraphicsConfig.INSTANCE.getDefaultKey();
            // The install check comes before the readiness check, so a missing package always
            // reaches the toast branch, whatever the observed value is.
            if (pubgTool.isPackageInstalled(playGame, str)) {
                // If the package is installed but the value is false, the callback returns without
                // showing a dialog and without touching the saving flag.
                if (isReadyToRequest.booleanValue()) {
                    CyvoLioActivity cyvoLioActivity2 = (CyvoLioActivity) this.activity;
                    // The dialog is shown before any settings are gathered, and the fragment is
                    // kept on the activity's loadingFragment field, so it stays reachable after
                    // onChanged returns.
                    LoadingFragment loadingFragment = new LoadingFragment();
                    FragmentManager fragmentManager = cyvoLioActivity2.getSupportFragmentManager();
                    loadingFragment.showDialog(fragmentManager, LoadingFragment.Companion.getTAG());
                    String gft_saving = cyvoLioActivity2.getString(R.string.saving);
                    loadingFragment.setLoadingText(gft_saving);
                    Dialog cyvoLioActivity3 = loadingFragment.getDialog();
                    // getDialog() can be null when the dialog has not been created yet, so
                    // setCancelable(true) is skipped in that case rather than throwing. When it
                    // does run, the dialog can be dismissed with the back key.
                    if (cyvoLioActivity3 != null) {
                        cyvoLioActivity3.setCancelable(true);
                    }
                    cyvoLioActivity2.loadingFragment = loadingFragment;
                    // for each setting type, find the selected item and store it
                    Iterator<GfxSetting> it2 = cyvoLioActivity2.gfxSettingList.iterator();
                    // The outer list is scanned for the first GfxSetting whose type is RESOLUTION,
                    // with obj reused to hold the match. For a list typed [GRAPHICS, RESOLUTION,
                    // FPS], the loop stops at the second element; with no match, obj ends as null.
                    while (true) {
                        if (it2.hasNext()) {
                            obj = it2.next();
                            GfxSetting gfxSetting3 = (GfxSetting) obj;
                            int type = gfxSetting3.getType();
                            if (type == GfxSetting.RESOLUTION) {
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    GfxSetting gfxSetting3 = (GfxSetting) obj;
                    GfxSettingItem gfxSettingItem = null;
                    // A missing RESOLUTION entry or a null setting list skips the item search,
                    // leaving gfxSettingItem null and the activity's earlier values untouched.
                    if (gfxSetting3 != null && gfxSetting3.getSettingList() != null) {
                        // Only the first item with getSelect() true is taken. For items A (false),
                        // B (true), C (true), the result is B and C is ignored.
                        Iterator<GfxSettingItem> it3 = gfxSetting3.getSettingList().iterator();
                        while (true) {
                            if (it3.hasNext()) {
                                GfxSettingItem next = it3.next();
                                if (next.getSelect()) {
                                    gfxSettingItem = next;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // resolutionCode is replaced by whatever resolveResolutionCode returns, with
                    // no null check, unlike the codes set further down. The item's name and its
                    // position are recorded on pubgProtoDataBean.
                    if (gfxSettingItem != null) {
                        cyvoLioActivity2.resolutionCode = pubgTool.resolveResolutionCode(gfxSettingItem.getName());
                        PubgSettingDataBean pubgProtoDataBean = cyvoLioActivity2.pubgProtoDataBean;
                        pubgProtoDataBean.setResolvingPower(gfxSettingItem.getName());
                        pubgProtoDataBean.setResolvingPowerPostition(gfxSettingItem.getPosition());
                    }
                    // The same first-match search as for RESOLUTION, now for the GRAPHICS type.
                    Iterator<GfxSetting> it4 = cyvoLioActivity2.gfxSettingList.iterator();
                    while (true) {
                        if (it4.hasNext()) {
                            obj = it4.next();
                            GfxSetting gfxSetting4 = (GfxSetting) obj;
                            int type2 = gfxSetting4.getType();
                            if (type2 == GfxSetting.GRAPHICS) {
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    GfxSetting gfxSetting4 = (GfxSetting) obj;
                    GfxSettingItem gfxSettingItem2 = null;
                    if (gfxSetting4 != null && gfxSetting4.getSettingList() != null) {
                        Iterator<GfxSettingItem> it5 = gfxSetting4.getSettingList().iterator();
                        while (true) {
                            if (it5.hasNext()) {
                                GfxSettingItem next2 = it5.next();
                                if (next2.getSelect()) {
                                    gfxSettingItem2 = next2;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (gfxSettingItem2 != null) {
                        // qualityCvars is only replaced when buildQualityCvars returns non-null,
                        // so a null result keeps the previous map. The name and position are
                        // recorded on pubgProtoDataBean either way.
                        if (pubgTool.buildQualityCvars(cyvoLioActivity2, gfxSettingItem2.getName()) != null) {
                            HashMap<String, String> buildQualityCvars = pubgTool.buildQualityCvars(cyvoLioActivity2, gfxSettingItem2.getName());
                            Objects.requireNonNull(buildQualityCvars);
                            cyvoLioActivity2.qualityCvars = buildQualityCvars;
                        }
                        PubgSettingDataBean pubgProtoDataBean = cyvoLioActivity2.pubgProtoDataBean;
                        pubgProtoDataBean.setPictureQuality(gfxSettingItem2.getName());
                        pubgProtoDataBean.setPictureQualityPostition(gfxSettingItem2.getPosition());
                    }
                    // The same first-match search, now for the FPS type.
                    Iterator<GfxSetting> it6 = cyvoLioActivity2.gfxSettingList.iterator();
                    while (true) {
                        if (it6.hasNext()) {
                            obj = it6.next();
                            GfxSetting gfxSetting5 = (GfxSetting) obj;
                            int type3 = gfxSetting5.getType();
                            if (type3 == GfxSetting.FPS) {
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    GfxSetting gfxSetting5 = (GfxSetting) obj;
                    GfxSettingItem gfxSettingItem3 = null;
                    if (gfxSetting5 != null && gfxSetting5.getSettingList() != null) {
                        Iterator<GfxSettingItem> it7 = gfxSetting5.getSettingList().iterator();
                        while (true) {
                            if (it7.hasNext()) {
                                GfxSettingItem next3 = it7.next();
                                if (next3.getSelect()) {
                                    gfxSettingItem3 = next3;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (gfxSettingItem3 != null) {
                        // A non-null result from buildFpsCvars replaces fpsCvars, and a null
                        // result keeps the old map. The name and position are stored regardless.
                        if (pubgTool.buildFpsCvars(cyvoLioActivity2, gfxSettingItem3.getName()) != null) {
                            HashMap<String, String> buildFpsCvars = pubgTool.buildFpsCvars(cyvoLioActivity2, gfxSettingItem3.getName());
                            Objects.requireNonNull(buildFpsCvars);
                            cyvoLioActivity2.fpsCvars = buildFpsCvars;
                        }
                        PubgSettingDataBean pubgProtoDataBean = cyvoLioActivity2.pubgProtoDataBean;
                        pubgProtoDataBean.setNumberOfFrames(gfxSettingItem3.getName());
                        pubgProtoDataBean.setNumberOfFramesPostition(gfxSettingItem3.getPosition());
                    }
                    // The same first-match search, now for the STYLES type.
                    Iterator<GfxSetting> it8 = cyvoLioActivity2.gfxSettingList.iterator();
                    while (true) {
                        if (it8.hasNext()) {
                            obj = it8.next();
                            GfxSetting gfxSetting6 = (GfxSetting) obj;
                            int type4 = gfxSetting6.getType();
                            if (type4 == GfxSetting.STYLES) {
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    GfxSetting gfxSetting6 = (GfxSetting) obj;
                    GfxSettingItem gfxSettingItem4 = null;
                    if (gfxSetting6 != null && gfxSetting6.getSettingList() != null) {
                        Iterator<GfxSettingItem> it9 = gfxSetting6.getSettingList().iterator();
                        while (true) {
                            if (it9.hasNext()) {
                                GfxSettingItem next4 = it9.next();
                                if (next4.getSelect()) {
                                    gfxSettingItem4 = next4;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (gfxSettingItem4 != null) {
                        // styleCvars changes only on a non-null result from buildStyleCvars.
                        // pubgProtoDataBean gets the style name and position whenever a selected
                        // item exists.
                        if (pubgTool.buildStyleCvars(cyvoLioActivity2, gfxSettingItem4.getName()) != null) {
                            HashMap<String, String> buildStyleCvars = pubgTool.buildStyleCvars(cyvoLioActivity2, gfxSettingItem4.getName());
                            Objects.requireNonNull(buildStyleCvars);
                            cyvoLioActivity2.styleCvars = buildStyleCvars;
                        }
                        PubgSettingDataBean pubgProtoDataBean = cyvoLioActivity2.pubgProtoDataBean;
                        pubgProtoDataBean.setStyles(gfxSettingItem4.getName());
                        pubgProtoDataBean.setStylesPosition(gfxSettingItem4.getPosition());
                    }
                    // The same first-match search, now for the ANTIALISING type.
                    Iterator<GfxSetting> it10 = cyvoLioActivity2.gfxSettingList.iterator();
                    while (true) {
                        if (it10.hasNext()) {
                            obj = it10.next();
                            GfxSetting gfxSetting7 = (GfxSetting) obj;
                            int type5 = gfxSetting7.getType();
                            if (type5 == GfxSetting.ANTIALISING) {
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    GfxSetting gfxSetting7 = (GfxSetting) obj;
                    GfxSettingItem gfxSettingItem5 = null;
                    if (gfxSetting7 != null && gfxSetting7.getSettingList() != null) {
                        Iterator<GfxSettingItem> it11 = gfxSetting7.getSettingList().iterator();
                        while (true) {
                            if (it11.hasNext()) {
                                GfxSettingItem next5 = it11.next();
                                if (next5.getSelect()) {
                                    gfxSettingItem5 = next5;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (gfxSettingItem5 != null) {
                        // antiAliasCode is filled from resolveCpuCode and is left as it was when
                        // that call returns null. The name and position still go to
                        // pubgProtoDataBean.
                        if (pubgTool.resolveCpuCode(gfxSettingItem5.getName()) != null) {
                            String resolveCpuCode = pubgTool.resolveCpuCode(gfxSettingItem5.getName());
                            Objects.requireNonNull(resolveCpuCode);
                            cyvoLioActivity2.antiAliasCode = resolveCpuCode;
                        }
                        PubgSettingDataBean pubgProtoDataBean = cyvoLioActivity2.pubgProtoDataBean;
                        pubgProtoDataBean.setAntiAlising(gfxSettingItem5.getName());
                        pubgProtoDataBean.setAntiAlisingPosition(gfxSettingItem5.getPosition());
                    }
                    // From here on the loops assign obj only on a match and null when the list
                    // runs out. The found element is the same as with the earlier pattern.
                    Iterator<GfxSetting> it12 = cyvoLioActivity2.gfxSettingList.iterator();
                    while (true) {
                        if (it12.hasNext()) {
                            Object next6 = it12.next();
                            GfxSetting gfxSetting8 = (GfxSetting) next6;
                            int type6 = gfxSetting8.getType();
                            if (type6 == GfxSetting.RENDERING_QUALITY) {
                                obj = next6;
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    GfxSetting gfxSetting8 = (GfxSetting) obj;
                    GfxSettingItem gfxSettingItem6 = null;
                    if (gfxSetting8 != null && gfxSetting8.getSettingList() != null) {
                        Iterator<GfxSettingItem> it13 = gfxSetting8.getSettingList().iterator();
                        while (true) {
                            if (it13.hasNext()) {
                                GfxSettingItem next7 = it13.next();
                                if (next7.getSelect()) {
                                    gfxSettingItem6 = next7;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (gfxSettingItem6 != null) {
                        // renderingCode is only overwritten by a non-null resolveRenderingCode
                        // result.
                        if (pubgTool.resolveRenderingCode(gfxSettingItem6.getName()) != null) {
                            String resolveRenderingCode = pubgTool.resolveRenderingCode(gfxSettingItem6.getName());
                            Objects.requireNonNull(resolveRenderingCode);
                            cyvoLioActivity2.renderingCode = resolveRenderingCode;
                        }
                        PubgSettingDataBean pubgProtoDataBean = cyvoLioActivity2.pubgProtoDataBean;
                        pubgProtoDataBean.setRenderingQuality(gfxSettingItem6.getName());
                        pubgProtoDataBean.setRenderingQualityPosition(gfxSettingItem6.getPosition());
                    }
                    // The same first-match search, now for the TEXTURE_QUALITY type.
                    Iterator<GfxSetting> it14 = cyvoLioActivity2.gfxSettingList.iterator();
                    while (true) {
                        if (it14.hasNext()) {
                            Object next8 = it14.next();
                            GfxSetting gfxSetting9 = (GfxSetting) next8;
                            int type7 = gfxSetting9.getType();
                            if (type7 == GfxSetting.TEXTURE_QUALITY) {
                                obj = next8;
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    GfxSetting gfxSetting9 = (GfxSetting) obj;
                    GfxSettingItem gfxSettingItem7 = null;
                    if (gfxSetting9 != null && gfxSetting9.getSettingList() != null) {
                        Iterator<GfxSettingItem> it15 = gfxSetting9.getSettingList().iterator();
                        while (true) {
                            if (it15.hasNext()) {
                                GfxSettingItem next9 = it15.next();
                                if (next9.getSelect()) {
                                    gfxSettingItem7 = next9;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (gfxSettingItem7 != null) {
                        // textureCode keeps its previous value when resolveTextureCode returns
                        // null.
                        if (pubgTool.resolveTextureCode(gfxSettingItem7.getName()) != null) {
                            String resolveTextureCode = pubgTool.resolveTextureCode(gfxSettingItem7.getName());
                            Objects.requireNonNull(resolveTextureCode);
                            cyvoLioActivity2.textureCode = resolveTextureCode;
                        }
                        PubgSettingDataBean pubgProtoDataBean = cyvoLioActivity2.pubgProtoDataBean;
                        pubgProtoDataBean.setTextureQuality(gfxSettingItem7.getName());
                        pubgProtoDataBean.setTextureQualityPosition(gfxSettingItem7.getPosition());
                    }
                    // This is the last first-match search, for the EFFECTS_QUALITY type.
                    Iterator<GfxSetting> it16 = cyvoLioActivity2.gfxSettingList.iterator();
                    while (true) {
                        if (it16.hasNext()) {
                            Object next10 = it16.next();
                            GfxSetting gfxSetting10 = (GfxSetting) next10;
                            int type8 = gfxSetting10.getType();
                            if (type8 == GfxSetting.EFFECTS_QUALITY) {
                                obj = next10;
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    GfxSetting gfxSetting10 = (GfxSetting) obj;
                    GfxSettingItem gfxSettingItem8 = null;
                    if (gfxSetting10 != null && gfxSetting10.getSettingList() != null) {
                        Iterator<GfxSettingItem> it17 = gfxSetting10.getSettingList().iterator();
                        while (true) {
                            if (it17.hasNext()) {
                                GfxSettingItem next11 = it17.next();
                                if (next11.getSelect()) {
                                    gfxSettingItem8 = next11;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (gfxSettingItem8 != null) {
                        // effectsCode is only overwritten by a non-null resolveEffectsCode result.
                        // The name and position are recorded either way.
                        if (pubgTool.resolveEffectsCode(gfxSettingItem8.getName()) != null) {
                            String resolveEffectsCode = pubgTool.resolveEffectsCode(gfxSettingItem8.getName());
                            Objects.requireNonNull(resolveEffectsCode);
                            cyvoLioActivity2.effectsCode = resolveEffectsCode;
                        }
                        PubgSettingDataBean pubgProtoDataBean = cyvoLioActivity2.pubgProtoDataBean;
                        pubgProtoDataBean.setEffectsQuality(gfxSettingItem8.getName());
                        pubgProtoDataBean.setEffectsQualityPosition(gfxSettingItem8.getPosition());
                    }
                    // requestCount on the shared PubgTool instance is set to 2 on every save,
                    // before applyUserCustom is called.
                    pubgTool.requestCount = 2;
                    PubgSettingDataBean pubgProtoDataBean = cyvoLioActivity2.pubgProtoDataBean;
                    // Every save records quick-setting position 2 with an empty quick-setting
                    // name, whatever items were selected.
                    pubgProtoDataBean.setQuickSettingPosition(2);
                    pubgProtoDataBean.setQuickSetting("");
                    // collect the selected values into the map that is written to the game config
                    HashMap<String, String> gfxSettingsMap = new HashMap<>();
                    // The resolution entry is put unconditionally. HashMap accepts a null value,
                    // so a null resolutionCode becomes a key with a null value.
                    gfxSettingsMap.put(GraphicsConfig.resolutionKey, cyvoLioActivity2.resolutionCode);
                    // Only the five picture keys are copied from qualityCvars, and any other keys
                    // in it are ignored. String.valueOf turns a present key with a null value into
                    // the text "null".
                    if (!cyvoLioActivity2.qualityCvars.isEmpty()) {
                        if (cyvoLioActivity2.qualityCvars.containsKey(GraphicsConfig.pictureKey1)) {
                            String str2 = GraphicsConfig.pictureKey1;
                            gfxSettingsMap.put(str2, String.valueOf(cyvoLioActivity2.qualityCvars.get(str2)));
                        }
                        if (cyvoLioActivity2.qualityCvars.containsKey(GraphicsConfig.pictureKey2)) {
                            String str4 = GraphicsConfig.pictureKey2;
                            gfxSettingsMap.put(str4, String.valueOf(cyvoLioActivity2.qualityCvars.get(str4)));
                        }
                        if (cyvoLioActivity2.qualityCvars.containsKey(GraphicsConfig.pictureKey3)) {
                            String str6 = GraphicsConfig.pictureKey3;
                            gfxSettingsMap.put(str6, String.valueOf(cyvoLioActivity2.qualityCvars.get(str6)));
                        }
                        if (cyvoLioActivity2.qualityCvars.containsKey(GraphicsConfig.pictureKey4)) {
                            String str8 = GraphicsConfig.pictureKey4;
                            gfxSettingsMap.put(str8, String.valueOf(cyvoLioActivity2.qualityCvars.get(str8)));
                        }
                        if (cyvoLioActivity2.qualityCvars.containsKey(GraphicsConfig.pictureKey5)) {
                            String str10 = GraphicsConfig.pictureKey5;
                            gfxSettingsMap.put(str10, String.valueOf(cyvoLioActivity2.qualityCvars.get(str10)));
                        }
                    }
                    // fpsCvars is copied after qualityCvars and shares pictureKey2 to pictureKey5,
                    // so its values win on overlap. For example, quality pictureKey3 = "1" and fps
                    // pictureKey3 = "4" leaves "4" in the map. pictureKey1 can only come from
                    // qualityCvars.
                    if (!cyvoLioActivity2.fpsCvars.isEmpty()) {
                        if (cyvoLioActivity2.fpsCvars.containsKey(GraphicsConfig.pictureKey2)) {
                            String str12 = GraphicsConfig.pictureKey2;
                            gfxSettingsMap.put(str12, String.valueOf(cyvoLioActivity2.fpsCvars.get(str12)));
                        }
                        if (cyvoLioActivity2.fpsCvars.containsKey(GraphicsConfig.pictureKey3)) {
                            String str14 = GraphicsConfig.pictureKey3;
                            gfxSettingsMap.put(str14, String.valueOf(cyvoLioActivity2.fpsCvars.get(str14)));
                        }
                        if (cyvoLioActivity2.fpsCvars.containsKey(GraphicsConfig.pictureKey4)) {
                            String str16 = GraphicsConfig.pictureKey4;
                            gfxSettingsMap.put(str16, String.valueOf(cyvoLioActivity2.fpsCvars.get(str16)));
                        }
                        if (cyvoLioActivity2.fpsCvars.containsKey(GraphicsConfig.pictureKey5)) {
                            String str18 = GraphicsConfig.pictureKey5;
                            gfxSettingsMap.put(str18, String.valueOf(cyvoLioActivity2.fpsCvars.get(str18)));
                        }
                    }
                    // The style selection adds only frameKey1 and frameKey2, and only when
                    // styleCvars is non-empty.
                    if (!cyvoLioActivity2.styleCvars.isEmpty()) {
                        if (cyvoLioActivity2.styleCvars.containsKey(GraphicsConfig.frameKey1)) {
                            String str20 = GraphicsConfig.frameKey1;
                            gfxSettingsMap.put(str20, String.valueOf(cyvoLioActivity2.styleCvars.get(str20)));
                        }
                        if (cyvoLioActivity2.styleCvars.containsKey(GraphicsConfig.frameKey2)) {
                            String str22 = GraphicsConfig.frameKey2;
                            gfxSettingsMap.put(str22, String.valueOf(cyvoLioActivity2.styleCvars.get(str22)));
                        }
                    }
                    // The four code fields go in as they stand, including values kept from an
                    // earlier save when this run found no selected item for their type.
                    gfxSettingsMap.put(GraphicsConfig.antiAliasKey, cyvoLioActivity2.antiAliasCode);
                    gfxSettingsMap.put(GraphicsConfig.renderingQualityKey, cyvoLioActivity2.renderingCode);
                    gfxSettingsMap.put(GraphicsConfig.textureQualityKey, cyvoLioActivity2.textureCode);
                    gfxSettingsMap.put(GraphicsConfig.effectsQualityKey, cyvoLioActivity2.effectsCode);
                    gfxSettingsMap.toString();
                    // With EmptyCoroutineContext, launch uses Dispatchers.Default. The call
                    // returns at once, so the setting file is saved concurrently with
                    // applyUserCustom on the next line, with no ordering between the two.
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, continuation) -> SaveSettingFileCoroutineKt.saveSettingFile(cyvoLioActivity2, continuation));
                    // applyUserCustom runs on the calling thread with the assembled map.
                    pubgTool.applyUserCustom(cyvoLioActivity2, gfxSettingsMap);
                    return;
                }
                return;
            }
            ((CyvoLioActivity) this.activity).saving.getAndSet(false);
            // This is reached only when the package is not installed. The line before clears the
            // activity's saving flag and ignores the old value it returns, and this line shows the
            // not_game text as a short toast (0 is Toast.LENGTH_SHORT).
            Toast.makeText((CyvoLioActivity) this.activity, "" + ((CyvoLioActivity) this.activity).getString(R.string.not_game), 0).show();
            return;
        } else {
            // Any mode other than 0 or 1 lands here and throws a NullPointerException, since
            // throwing null does that in Java.
            throw null;
        }
    }

    /**
     * mode is expected to be 0 or 1; the value is only checked when onChanged() runs.
     */
    public GfxSaveCallback(int i, Object obj) {
        // The constructor does no checks, so a wrong activity type or mode is only found when
        // onChanged runs.
        this.mode = i;
        this.activity = obj;
    }
}
