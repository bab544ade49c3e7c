/*
 * Builds per-item notification settings from SharedPreferences entries whose keys end in an item
 * number. It also looks up timer and vibration presets from PresetTables rows of the form
 * id|label|values. readSettings fills a Settings2 field by field and turns zero or unset values
 * into defaults. For mode-2 items it then calls readSettingsByPackage to find the mode-1 entry
 * with the same package id, and mergeSettings copies that entry's values into every block whose
 * flag holds the "inherit" value (mostly 2). pickSetting does the same selection and merge over an
 * in-memory list. matchSlotMode and matchesTimeWindow compare the current time string against each
 * item's time slots. The key buffers and the wearInfo scratch object are static, so every call
 * shares and refills the same instances.
 */
package app.settings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import model.ClientConfig;
import model.ScheduleLookup;
import model.ScheduleRow;
import app.util2.StringUtils;

import java.util.List;

public class PreferenceLoader {

    /**
     * Tag used only by the two pattern-string lookups when they log a caught exception with Log.d.
     */
    private static String logTag = "DEBUG!";

    /**
     * Scratch holder that readWearInfo refills inside readSettings and readSettingsByPackage; its
     * node id and name are then copied into the settings being built, so its contents are only
     * meaningful immediately after each refill.
     */
    private static ClientConfig wearInfo = new ClientConfig();

    /**
     * Reused by buildKey for every per-item key; toString hands back a new String, so callers may
     * keep the key while the buffer is reset for the next one.
     */
    private static StringBuffer keyBuffer = new StringBuffer();
    /**
     * Separate buffer for the time-slot keys, which have the item number at the end and the
     * 1-based slot number in the middle, e.g. "nfTime1St12".
     */
    private static StringBuffer timeKeyBuffer = new StringBuffer();

    /*********************************************************************
     * タイマー
     *********************************************************************/
    public static int[] getTimeRange(int timerId) {
        // Result stays {0, 0} when no preset id matches timerId. Example: a row "5|x|10,20" with
        // timerId 5 gives {10, 20}, and "5|x|10" gives {10, 0}.
        int[] resultRange = {0, 0};

        // IDの一致する定義を検索
        ScheduleRow scheduleTime = new ScheduleRow();
        // Each row is split on a literal pipe; \Q...\E quotes it because a bare | would be a regex
        // alternation. Field 0 is the id, field 1 the label and field 2 the comma list. Nothing
        // here catches errors, so a short row or a non-numeric id throws to the caller.
        for (short i = 0; i < PresetTables.timerPresets.length; i++) {

            String[] arr = PresetTables.timerPresets[i].split("\\Q|\\E", 0);
            // One ScheduleRow is overwritten on every pass, so after the loop it holds the
            // matching row or the last row scanned.
            scheduleTime.setId(Integer.parseInt(arr[0]));
            scheduleTime.setPattern(arr[2]);
            scheduleTime.setLabel(arr[1]);

            // 指定された定義が見つかった場合
            if (scheduleTime.getId() == timerId) {
                // 範囲の分解
                arr = scheduleTime.getPattern().split("\\Q,\\E", 0);

                // Always {on, off}; a single-value range (entry 0) gives off = 0.
                resultRange = new int[2];
                resultRange[0] = Integer.parseInt(arr[0]);
                if (arr.length > 1) {
                    resultRange[1] = Integer.parseInt(arr[1]);
                } else {
                    resultRange[1] = 0;
                }
                // Stops at the first row with this id, so a later row with a duplicate id is never
                // read.
                break;
            }
        }

        return resultRange;
    }


    /*********************************************************************
     * 設定情報の取得
     *********************************************************************/
    private static String buildKey(String base, int index) {
        // The index is appended directly after the base with no separator, e.g. ("pkgID", 12)
        // gives "pkgID12"; the same base and number always rebuild the same key for reads.
        keyBuffer.setLength(0);
        keyBuffer.append(base).append(index);
        return keyBuffer.toString();
    }

    // 現在時刻に一致する時間帯のモードを取得
    public static int matchSlotMode(Settings2 settings) {
        // 0 is returned when no slot matches; 3 is returned when anything in the loop throws, for
        // example a null settings object or slot array.
        short resultMode = 0;
        try {
            String currentTime = StringUtils.formatHourMinute();
            for (short slotIndex = 0; slotIndex < settings.getSlots().length; slotIndex++) {
                NotificationData slot = settings.getSlots()[slotIndex];
                // matchesTimeWindow answers 0 when both bounds are empty, 1 when the time is
                // inside the window and 2 when it is outside or a comparison failed.
                int matchState = matchesTimeWindow(currentTime, slot.getStartTime(), slot.getEndTime());
                // Slot 0 with empty bounds acts as an all-day default. readSettings fills slot 0
                // with 00:00-23:59 when every slot start time is empty.
                if (slotIndex == 0) {
                    // Slot 0 is accepted on 0 or 1, but later slots only on 1, so an empty later
                    // slot never matches. Example: slot 0 empty with kind 3 and slot 1 set to
                    // 09:00-17:00 with kind 4: slot 0 is checked first and returns 3 at any time.
                    if (matchState < 2) {
                        resultMode = slot.getSlotKind();
                        // The first accepted slot wins, so slots earlier in the array take
                        // priority when windows overlap.
                        break;
                    }
                } else if (matchState == 1) {
                    resultMode = slot.getSlotKind();
                    break;
                }
            }
        } catch (Exception e) {
            resultMode = 3;
            e.getMessage();
        }
        return resultMode;
    }

    /**
     * Time strings are compared lexicographically with String.compareTo, which orders zero-padded
     * "HH:mm" values chronologically. The literals "00:00" and "23:59" assume that format.
     */
    private static int matchesTimeWindow(String currentTime, String startWindow, String endWindow) {
        // Starts as 2 (no match); any exception, such as a null bound, leaves it at 2 because the
        // catch does nothing.
        int result = 2;
        try {
            // 時間帯の指定が無い場合
            if (startWindow.length() == 0 && endWindow.length() == 0) {
                // Only when both bounds are empty. With just the start empty, "" sorts before any
                // time, so the window runs from midnight to the end, e.g. ""-"12:00" matches
                // 08:00. With just the end empty, the wrap branch below matches from the start to
                // 23:59.
                result = 0;
            } else if (startWindow.compareTo(endWindow) <= 0) {
                if ((currentTime.compareTo(startWindow) >= 0)
                        && (currentTime.compareTo(endWindow) <= 0)) {
                    result = 1;
                }
            } else if (((currentTime.compareTo(startWindow) >= 0)
                    && (currentTime.compareTo("23:59") <= 0))
                    || ((currentTime.compareTo("00:00") >= 0)
                    && (currentTime.compareTo(endWindow) <= 0))) {
                // A start later than the end wraps past midnight: 22:00-06:00 matches 23:30
                // through the first test and 05:00 through the second, but not 12:00.
                result = 1;
            }
        } catch (Exception e) {
        }

        return result;
    }

    // 一覧からpkgIdの設定を抽出
    public static Settings2 pickSetting(String pkgId, short itemId, List<Settings2> items) {
        // Stays null when anything throws, for example when items is empty and items.get(0) is out
        // of range.
        Settings2 pickedItem = null;
        try {
            int itemPos = 0;
            int basePos = 0;
            // Only entries whose title equals pkgId are considered. A mode-1 entry updates basePos
            // and ends the scan if its level also equals itemId. A non-mode-1 entry with a
            // matching level updates itemPos but the scan goes on, so a later match replaces it.
            // Example: [A mode 2 level 5, A mode 1 level 1] with pkgId A and itemId 5 picks index
            // 0, with index 1 as base.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getTitle().equals(pkgId)) {
                    if (items.get(i).getMode() == 1) {
                        basePos = i;
                        if (items.get(i).getLevel() == itemId) {
                            itemPos = i;
                            break;
                        }
                    } else if (items.get(i).getLevel() == itemId) {
                        itemPos = i;
                    }
                }
            }

            // Every normalisation and merge below works on the object returned by clone(), not on
            // the element stored in the list.
            pickedItem = items.get(itemPos).clone();
            // A use flag of 0 is resolved from whether a URI is set: 1 when it is, otherwise 2 for
            // non-mode-1 items and 3 for mode-1. A nonzero flag with no URI is forced to 3. The
            // same rule repeats for index/soundUri and steps/ringUri.
            if (pickedItem.getOffset() == 0) {
                if (pickedItem.getYoutubeUri().length() != 0) {
                    pickedItem.setOffset(1);
                } else {
                    if (pickedItem.getMode() != 1) {
                        pickedItem.setOffset(2);
                    } else {
                        pickedItem.setOffset(3);
                    }
                }
            } else {
                if (pickedItem.getYoutubeUri().length() == 0) {
                    pickedItem.setOffset(3);
                }
            }
            if (pickedItem.getIndex() == 0) {
                if (pickedItem.getSoundUri().length() != 0) {
                    pickedItem.setIndex(1);
                } else {
                    if (pickedItem.getMode() != 1) {
                        pickedItem.setIndex(2);
                    } else {
                        pickedItem.setIndex(3);
                    }
                }
            } else {
                if (pickedItem.getSoundUri().length() == 0) {
                    pickedItem.setIndex(3);
                }
            }
            if (pickedItem.getSteps() == 0) {
                if (pickedItem.getRingUri().length() != 0) {
                    pickedItem.setSteps(1);
                } else {
                    if (pickedItem.getMode() != 1) {
                        pickedItem.setSteps(2);
                    } else {
                        pickedItem.setSteps(3);
                    }
                }
            } else {
                if (pickedItem.getRingUri().length() == 0) {
                    pickedItem.setSteps(3);
                }
            }

            // モード2の場合はモード1の設定をマージ
            if (pickedItem.getMode() == 2) {
                // The base is the last mode-1 entry for the package seen before the scan ended.
                // whole=1 lets the inherited flags themselves be copied along with the values.
                mergeSettings(pickedItem, items.get(basePos), 1);
            }

        } catch (Exception e) {
            // Returning null tells the caller nothing usable was picked; callers need to check for
            // it.
            pickedItem = null;
            e.getMessage();
        }
        return pickedItem;
    }

    // 設定の読み込み
    public static boolean readSettings(SharedPreferences prefs, short itemId, Settings2 settings) {
        // Stays false when the "pkgID<n>" key is missing or empty, in which case settings is left
        // untouched. It also stays false when a read throws partway through, which leaves the
        // fields read so far in place.
        boolean success = false;
        try {
            // Every key for this item is the base name plus itemId, so item 12 reads "pkgID12",
            // "paramKb12" and so on.
            String pkgId = prefs.getString(buildKey("pkgID", itemId), "");
            if (pkgId.length() > 0) {

                // Mode drives most defaults below, so it is read first. The casts to short keep
                // only the low 16 bits of larger stored ints, and SharedPreferences.getInt throws
                // ClassCastException if the key holds another type, which ends up in the catch.
                settings.setMode((short) prefs.getInt(buildKey("paramKb", itemId), 0));
                settings.setLevel((short) prefs.getInt(buildKey("paramID", itemId), 0));
                settings.setStyle((short) prefs.getInt(buildKey("order", itemId), 1));
                settings.setTitle(pkgId);
                settings.setSubtitle(prefs.getString(buildKey("pkgName", itemId), ""));
                // The preference default is 1, and a stored 0 is also turned into 1, so count is
                // never 0 after reading.
                settings.setCount(prefs.getInt(buildKey("notifyAct", itemId), 1));
                if (settings.getCount() == 0) {
                    settings.setCount(1);
                }
                settings.setWidth(prefs.getInt(buildKey("midokuOpt", itemId), 0));
                // A width of 0 becomes 2 for one hard-coded package id and 1 for every other
                // title.
                if (settings.getWidth() == 0) {
                    if (settings.getTitle().equals("com.twitter.android")) {
                        settings.setWidth(2);
                    } else {
                        settings.setWidth(1);
                    }
                }
                settings.setHeight((short) prefs.getInt(buildKey("movieType", itemId), 0));
                // 動画再生
                settings.setOffset(prefs.getInt(buildKey("youtubeUseKb", itemId), 0));
                settings.setYoutubeUri(prefs.getString(buildKey("youtubeUri", itemId), ""));
                settings.setYoutubeTitle(prefs.getString(buildKey("youtubeTitle", itemId), ""));
                settings.setPriority((short) prefs.getInt(buildKey("youtubeRot", itemId), 0));
                settings.setSpeed((short) prefs.getInt(buildKey("youtubeWifi", itemId), 0));
                settings.setQuality((short) prefs.getInt(buildKey("youtubeKb", itemId), 0));
                settings.setVolume(prefs.getInt(buildKey("youtubeLength", itemId), 1));
                settings.setStartTime(prefs.getInt(buildKey("youtubeTimeSt", itemId), 0));
                settings.setEndTime(prefs.getInt(buildKey("youtubeTimeEd", itemId), 0));
                settings.setBrightness((short) prefs.getInt(buildKey("youtubeNum", itemId), 1));
                // Same URI-based resolution as in pickSetting. Example: a mode-2 item with flag 0
                // and no URI gets 2, which is the value mergeSettings uses to copy the base
                // entry's video settings.
                if (settings.getOffset() == 0) {
                    if (settings.getYoutubeUri().length() != 0) {
                        settings.setOffset(1);
                    } else {
                        if (settings.getMode() != 1) {
                            settings.setOffset(2);
                        } else {
                            settings.setOffset(3);
                        }
                    }
                } else {
                    if (settings.getYoutubeUri().length() == 0) {
                        settings.setOffset(3);
                    }
                }
                // Quality 0 becomes 1; stored nonzero values are kept.
                if (settings.getQuality() == 0) {
                    settings.setQuality((short) 1);
                }
                settings.setDelay(prefs.getInt(buildKey("youtubeVol", itemId), 0));
                settings.setZoom((short) prefs.getInt(buildKey("youtubeVolKb", itemId), 0));
                // The preference default for this key is 1, but an explicitly stored 0 becomes 3.
                if (settings.getVolume() == 0) {
                    settings.setVolume(3);
                }
                if (settings.getBrightness() == 0) {
                    settings.setBrightness((short) 1);
                }
                // Zoom 0 is resolved from delay: 1 when no delay value is stored, otherwise 2.
                // Zoom must be resolved before duration is read, because zoom 1 then clears
                // duration.
                if (settings.getZoom() == 0) {
                    if (settings.getDelay() == 0) {
                        settings.setZoom((short) 1);
                    } else {
                        settings.setZoom((short) 2);
                    }
                }
                settings.setDuration(prefs.getInt(buildKey("youtubeVolForce", itemId), 0));
                if (settings.getZoom() == 1) {
                    settings.setDuration(0);
                }
                // Phase keeps a stored 0 here, whereas readSettingsByPackage turns 0 into 3 or 2
                // by mode. mergeSettings only inherits phase when the destination holds 2.
                settings.setPhase(prefs.getInt(buildKey("youtubeSilentForce", itemId), 0));
                settings.setExtra(prefs.getInt(buildKey("youtubeSleepOnly", itemId), 0));
                // サウンド
                settings.setIndex(prefs.getInt(buildKey("soundUseKb", itemId), 0));
                settings.setSoundUri(prefs.getString(buildKey("soundUri", itemId), ""));
                settings.setSoundTitle(prefs.getString(buildKey("soundTitle", itemId), ""));
                settings.setAlpha((short) prefs.getInt(buildKey("soundKb", itemId), 0));
                settings.setScale((short) prefs.getInt(buildKey("soundTime", itemId), 1));
                settings.setKind((short) prefs.getInt(buildKey("soundNum", itemId), 1));
                // Sound flag, resolved with the same URI rule as the video flag above.
                if (settings.getIndex() == 0) {
                    if (settings.getSoundUri().length() != 0) {
                        settings.setIndex(1);
                    } else {
                        if (settings.getMode() != 1) {
                            settings.setIndex(2);
                        } else {
                            settings.setIndex(3);
                        }
                    }
                } else {
                    if (settings.getSoundUri().length() == 0) {
                        settings.setIndex(3);
                    }
                }
                // Unset sound values get fixed defaults: alpha 2, scale 3 and kind 1. Scale's
                // preference default is 1, but a stored 0 still becomes 3.
                if (settings.getAlpha() == 0) {
                    settings.setAlpha((short) 2);
                }
                settings.setGap(prefs.getInt(buildKey("soundVol", itemId), 0));
                settings.setShift((short) prefs.getInt(buildKey("soundVolKb", itemId), 0));
                if (settings.getScale() == 0) {
                    settings.setScale((short) 3);
                }
                if (settings.getKind() == 0) {
                    settings.setKind((short) 1);
                }
                // Shift follows the same rule as zoom: 0 becomes 1 without a gap value and 2 with
                // one, and shift 1 clears bias.
                if (settings.getShift() == 0) {
                    if (settings.getGap() == 0) {
                        settings.setShift((short) 1);
                    } else {
                        settings.setShift((short) 2);
                    }
                }
                settings.setBias(prefs.getInt(buildKey("soundVolForce", itemId), 0));
                if (settings.getShift() == 1) {
                    settings.setBias(0);
                }
                settings.setLead(prefs.getInt(buildKey("soundSilentForce", itemId), 0));
                settings.setTrail(prefs.getInt(buildKey("soundVol2", itemId), 0));
                settings.setSampling((short) prefs.getInt(buildKey("soundVolKb2", itemId), 0));
                // A sampling value of 0 or 1 becomes 2, and trail is then recomputed. Example:
                // shift 1 and gap 7 give trail 7; gap 0 or shift 2 gives trail 10. A stored value
                // of 2 or more is kept, and mergeSettings inherits sampling and trail only when it
                // is 3.
                if (settings.getSampling() <= 1) {
                    settings.setSampling((short) 2);
                    if (settings.getShift() == 1 && settings.getGap() > 0) {
                        settings.setTrail(settings.getGap());
                    } else {
                        settings.setTrail(10);
                    }
                }
                settings.setMargin(prefs.getInt(buildKey("soundTimeSt", itemId), 0));
                settings.setPadding(prefs.getInt(buildKey("soundTimeEd", itemId), 0));
                settings.setRadius(prefs.getInt(buildKey("soundSleepOnly", itemId), 0));
                settings.setSides(prefs.getInt(buildKey("soundPause", itemId), 0));
                // 着信音
                settings.setSteps(prefs.getInt(buildKey("ringUseKb", itemId), 0));
                settings.setRingUri(prefs.getString(buildKey("ringUri", itemId), ""));
                settings.setRingTitle(prefs.getString(buildKey("ringTitle", itemId), ""));
                settings.setWeight(prefs.getInt(buildKey("ringVol", itemId), 0));
                settings.setOpacity((short) prefs.getInt(buildKey("ringVolKb", itemId), 0));
                // Ringtone flag, resolved with the same URI rule as the video and sound flags.
                if (settings.getSteps() == 0) {
                    if (settings.getRingUri().length() != 0) {
                        settings.setSteps(1);
                    } else {
                        if (settings.getMode() != 1) {
                            settings.setSteps(2);
                        } else {
                            settings.setSteps(3);
                        }
                    }
                } else {
                    if (settings.getRingUri().length() == 0) {
                        settings.setSteps(3);
                    }
                }
                // Opacity and pitch follow the zoom/duration pattern: 0 becomes 1 or 2 depending
                // on whether weight is set, and opacity 1 clears pitch.
                if (settings.getOpacity() == 0) {
                    if (settings.getWeight() == 0) {
                        settings.setOpacity((short) 1);
                    } else {
                        settings.setOpacity((short) 2);
                    }
                }
                settings.setPitch(prefs.getInt(buildKey("ringVolForce", itemId), 0));
                if (settings.getOpacity() == 1) {
                    settings.setPitch(0);
                }
                settings.setHue(prefs.getInt(buildKey("ringSilentForce", itemId), 0));
                settings.setSaturation(prefs.getInt(buildKey("ringVol2", itemId), 0));
                settings.setContrast((short) prefs.getInt(buildKey("ringVolKb2", itemId), 0));
                // Same recomputation as sampling/trail, based on opacity and weight: contrast
                // becomes 2 and saturation becomes weight or 10.
                if (settings.getContrast() <= 1) {
                    settings.setContrast((short) 2);
                    if (settings.getOpacity() == 1 && settings.getWeight() > 0) {
                        settings.setSaturation(settings.getWeight());
                    } else {
                        settings.setSaturation(10);
                    }
                }
                settings.setGain(prefs.getInt(buildKey("ringTimeSt", itemId), 0));
                settings.setExposure(prefs.getInt(buildKey("ringTimeEd", itemId), 0));
                settings.setFocus(prefs.getInt(buildKey("ringStream", itemId), 0));
                settings.setIso(prefs.getInt(buildKey("ringVibeOff", itemId), 0));
                settings.setAperture(prefs.getInt(buildKey("ringVibePat", itemId), 0));
                settings.setPresetName(prefs.getString(buildKey("ringVibeTitle", itemId), ""));
                // For mode-2 items, unset flags default to 2, the value mergeSettings inherits on;
                // mode-1 items get 3 instead. Frames, session id and display-on below follow the
                // same split.
                if (settings.getAperture() == 0) {
                    if (settings.getMode() == 1) {
                        settings.setAperture(3);
                    } else {
                        settings.setAperture(2);
                    }
                }
                // 振動設定
                settings.setFrames(prefs.getInt(buildKey("vibeWearLine", itemId), 0));
                settings.setFps(prefs.getInt(buildKey("vibePatLine", itemId), 0));
                settings.setUrl(prefs.getString(buildKey("vibeTitleLine", itemId), ""));
                if (settings.getFrames() == 0) {
                    if (settings.getMode() == 1) {
                        settings.setFrames(3);
                    } else {
                        settings.setFrames(2);
                    }
                }
                // スマホ振動
                settings.setVibePattern((short) prefs.getInt(buildKey("vibePat", itemId), 0));
                settings.setVibeTitle(prefs.getString(buildKey("vibeTitle", itemId), ""));
                settings.setVibeCount((short) prefs.getInt(buildKey("vibeNum", itemId), 1));
                // Only mode-1 items turn pattern 0 into -1. Other modes keep 0, which
                // mergeSettings treats as "inherit the phone vibration pattern, title and count".
                if (settings.getMode() == 1) {
                    if (settings.getVibePattern() == 0) {
                        settings.setVibePattern((short) -1);
                    }
                }
                settings.setBufferSize(prefs.getInt(buildKey("vibeSleepOnly", itemId), 0));
                // ウェアラブル振動
                settings.setSessionId(prefs.getInt(buildKey("vibeWear", itemId), 0));
                readWearInfo(prefs, wearInfo);
                settings.setWearNode(wearInfo.getNodeId());
                settings.setWearName(wearInfo.getNodeName());
                if (settings.getSessionId() == 0) {
                    if (settings.getMode() == 1) {
                        settings.setSessionId(3);
                    } else {
                        settings.setSessionId(2);
                    }
                }
                settings.setRank((short) prefs.getInt(buildKey("vibePatWear", itemId), 0));
                settings.setToken(prefs.getString(buildKey("vibeTitleWear", itemId), ""));
                settings.setRetry((short) prefs.getInt(buildKey("vibeNumWear", itemId), 0));
                // Wear vibration falls back to the phone vibration values read above, so
                // vibePattern and vibeCount must be read first. Example: a mode-2 item with
                // session id 0 becomes 2, and a stored rank of 0 takes vibePattern's value.
                if (settings.getSessionId() != 3) {
                    if (settings.getRank() == 0) {
                        settings.setRank(settings.getVibePattern());
                    }
                    if (settings.getRetry() == 0) {
                        settings.setRetry(settings.getVibeCount());
                    }
                }
                // LED
                settings.setMaxSize(prefs.getInt(buildKey("ledType", itemId), 0));
                settings.setLayer(prefs.getInt(buildKey("ledColor", itemId), 0));
                settings.setCustomColor(prefs.getInt(buildKey("ledColorC", itemId), 0));
                settings.setMessage(prefs.getString(buildKey("ledTitle", itemId), ""));
                settings.setStatus((short) prefs.getInt(buildKey("ledSpeed", itemId), 0));
                // Stored speeds 0 and 1 become 12, 2 becomes 13 and 3 becomes 15; any other stored
                // value is kept unchanged.
                if (settings.getStatus() == 0) {
                    settings.setStatus((short) 12);
                } else if (settings.getStatus() == 1) {
                    settings.setStatus((short) 12);
                } else if (settings.getStatus() == 2) {
                    settings.setStatus((short) 13);
                } else if (settings.getStatus() == 3) {
                    settings.setStatus((short) 15);
                }
                // 仮想LED
                settings.setCode(prefs.getInt(buildKey("virtualLed", itemId), 0));
                // A virtual-LED code of 0 becomes 1 for mode 1 and 2 for other modes; 2 is what
                // mergeSettings checks before copying the virtual-LED block.
                if (settings.getMode() == 1) {
                    if (settings.getCode() == 0) {
                        settings.setCode(1);
                    }
                } else {
                    if (settings.getCode() == 0) {
                        settings.setCode(2);
                    }
                }
                settings.setLimit(prefs.getInt(buildKey("virtualLedTime", itemId), 0));
                settings.getLimit();
                // Window, threshold, ratio and angle treat a stored 0 the same as a missing key.
                // The float checks use == 0, which is also true for -0.0f.
                settings.setWindow(prefs.getInt(buildKey("virtualLedThin", itemId), 1));
                if (settings.getWindow() == 0) {
                    settings.setWindow(1);
                }
                settings.setThreshold(prefs.getInt(buildKey("virtualLedRadius", itemId), 10));
                if (settings.getThreshold() == 0) {
                    settings.setThreshold(10);
                }
                settings.setRatio(prefs.getFloat(buildKey("virtualLedPosX", itemId), 100.0f));
                if (settings.getRatio() == 0) {
                    settings.setRatio(100.0f);
                }
                settings.setAngle(prefs.getFloat(buildKey("virtualLedPosY", itemId), 100.0f));
                if (settings.getAngle() == 0) {
                    settings.setAngle(100.0f);
                }
                settings.setBits(prefs.getInt(buildKey("virtualLedBattery", itemId), 0));
                if (settings.getMode() == 1) {
                    if (settings.getBits() == 0) {
                        settings.setBits(1);
                    }
                } else {
                    if (settings.getBits() == 0) {
                        settings.setBits(2);
                    }
                }
                settings.setMask(prefs.getInt(buildKey("virtualLedBatteryLvl", itemId), 0));
                // Any level below 5, including negatives, becomes 20; readSettingsByPackage
                // replaces only an exact 0.
                if (settings.getMask() < 5) {
                    settings.setMask(20);
                }
                settings.setOffsetX(prefs.getInt(buildKey("flashPat", itemId), 0));
                settings.setDescription(prefs.getString(buildKey("flashTitle", itemId), ""));
                settings.setSummary(prefs.getString(buildKey("flashCamera", itemId), ""));

                // For non-mode-1 items, an unset colour becomes Color.BLACK (0xFF000000).
                // mergeSettings checks for that value or 0 to decide whether to inherit the colour.
                if (settings.getMode() != 1) {
                    if (settings.getLayer() == 0) {
                        settings.setLayer(Color.BLACK);
                    }
                    // Layer was just defaulted, so it equals 1 only when 1 was stored. Example:
                    // mode 2 with code 2 and layer 0 (so black) gives size 2, which mergeSettings
                    // inherits. Code 1 gives 1, 10 or 2, and any other code gives 1 or 12.
                    if (settings.getMaxSize() == 0) {
                        if (settings.getCode() == 1) {
                            if (settings.getLayer() == 1) {
                                settings.setMaxSize(1);
                            } else {
                                if (settings.getLayer() != Color.BLACK) {
                                    settings.setMaxSize(10);
                                } else {
                                    settings.setMaxSize(2);
                                }
                            }
                        } else if (settings.getCode() != 2) {
                            if (settings.getLayer() == 1) {
                                settings.setMaxSize(1);
                            } else {
                                if (settings.getLayer() != Color.BLACK) {
                                    settings.setMaxSize(12);
                                } else {
                                    settings.setMaxSize(12);
                                }
                            }
                        } else if (settings.getLayer() == 1) {
                            settings.setMaxSize(1);
                        } else {
                            if (settings.getLayer() != Color.BLACK) {
                                settings.setMaxSize(2);
                            } else {
                                settings.setMaxSize(2);
                            }
                        }
                    }
                } else {
                    // A mode-1 item with flash pattern 0 gets 1, and its stored flash title and
                    // camera strings are cleared.
                    if (settings.getOffsetX() == 0) {
                        settings.setOffsetX(1);
                        settings.setDescription("");
                        settings.setSummary("");
                    }
                    if (settings.getLayer() == 0) {
                        settings.setLayer(1);
                    }
                    // Mode-1 sizing: layer 1 always gives 1, otherwise code 1 gives 10 and any
                    // other code gives 12.
                    if (settings.getMaxSize() == 0) {
                        if (settings.getCode() != 1) {
                            if (settings.getLayer() == 1) {
                                settings.setMaxSize(1);
                            } else {
                                settings.setMaxSize(12);
                            }
                        } else if (settings.getLayer() == 1) {
                            settings.setMaxSize(1);
                        } else {
                            settings.setMaxSize(10);
                        }
                    }
                }

                // スヌーズ
                settings.setGrade((short) prefs.getInt(buildKey("snzKb", itemId), 0));
                settings.setDensity((short) prefs.getInt(buildKey("snzTime", itemId), 0));
                settings.setCeiling((short) prefs.getInt(buildKey("snzNum", itemId), 0));
                settings.setFloor((short) prefs.getInt(buildKey("snzMode", itemId), 0));
                // Snooze defaults are time 1, count 10 and mode 1; the kind (grade) keeps its
                // stored value, and mergeSettings inherits the whole snooze block only when grade
                // is 2.
                if (settings.getDensity() == 0) {
                    settings.setDensity((short) 1);
                }
                if (settings.getCeiling() == 0) {
                    settings.setCeiling((short) 10);
                }
                if (settings.getFloor() == 0) {
                    settings.setFloor((short) 1);
                }

                // 通知オプション
                settings.setLeft(prefs.getInt(buildKey("noStopOn", itemId), 0));
                settings.setRight(prefs.getInt(buildKey("noStopRemove", itemId), 0));
                settings.setTop(prefs.getInt(buildKey("noStopBtn", itemId), 0));
                settings.setBottom(prefs.getInt(buildKey("notifyOffset", itemId), 0));

                // 画面点灯
                settings.setOriginX(prefs.getInt(buildKey("displayOn", itemId), 0));
                if (settings.getOriginX() == 0) {
                    if (settings.getMode() == 1) {
                        settings.setOriginX(3);
                    } else {
                        settings.setOriginX(2);
                    }
                }
                settings.setOriginY(prefs.getInt(buildKey("timeUseKb", itemId), 0));

                // 時間帯設定
                boolean emptyTimer = true;
                // The slot count is whatever getSlots() returns. Each slot's start, end and kind
                // come from keys with the 1-based slot number and the item number, e.g. slot 0 of
                // item 12 uses "nfTime1St12".
                for (short i = 0; i < settings.getSlots().length; i++) {
                    timeKeyBuffer.setLength(0);
                    timeKeyBuffer.append("nfTime").append(i + 1).append("St").append(itemId);
                    settings.getSlots()[i].setStartTime(prefs.getString(timeKeyBuffer.toString(), ""));
                    timeKeyBuffer.setLength(0);
                    timeKeyBuffer.append("nfTime").append(i + 1).append("Ed").append(itemId);
                    settings.getSlots()[i].setEndTime(prefs.getString(timeKeyBuffer.toString(), ""));
                    timeKeyBuffer.setLength(0);
                    timeKeyBuffer.append("nfTime").append(i + 1).append("Kb").append(itemId);
                    settings.getSlots()[i].setSlotKind((short) prefs.getInt(timeKeyBuffer.toString(), 0));
                    if (settings.getSlots()[i].getStartTime().length() > 0) {
                        emptyTimer = false;
                    }
                }
                // When no slot has a start time, slot 0 becomes an all-day window of kind 3
                // and the time-use flag is set to 1. Because that flag is then 1, mergeSettings
                // copies the source slots over.
                if (emptyTimer) {
                    settings.setOriginY(1);
                    settings.getSlots()[0].setStartTime("00:00");
                    settings.getSlots()[0].setEndTime("23:59");
                    settings.getSlots()[0].setSlotKind((short) 3);
                }
                // Reached with 0 only when some slot has a start time, because the all-day fill
                // above already set 1. A mode-2 item then gets 2.
                if (settings.getOriginY() == 0) {
                    if (settings.getMode() == 2) {
                        settings.setOriginY(2);
                    }
                }

                // キーワード
                settings.setKeyword(prefs.getString(buildKey("keyword", itemId), ""));
                // The keyword kind defaults to 1 only when the key is missing; a stored 0 is kept.
                settings.setKeywordMode((short) prefs.getInt(buildKey("keywordKb", itemId), 1));
                settings.setSerial(prefs.getInt(buildKey("kwUpLow", itemId), 0));

                // A mode-2 item is completed from the mode-1 entry with the same package, read
                // into a fresh object. If none exists, the item keeps only its own defaults.
                if (settings.getMode() == 2) {
                    Settings2 otherSettings = new Settings2();
                    if (readSettingsByPackage(prefs, settings.getTitle(), otherSettings)) {
                        mergeSettings(settings, otherSettings, 1);
                    }
                }

                // Reached only when every read above finished without throwing.
                success = true;
            }

        } catch (Exception e) {
            e.getMessage();
        }
        return success;
    }

    // パッケージ名の一致した設定を呼び出す
    public static boolean readSettingsByPackage(
        SharedPreferences prefs, String packageName, Settings2 settings) {
        // Returns true only for the first mode-1 entry, scanning item numbers 1 through 200, whose
        // pkgID equals packageName. A null or unmatched name leaves it false and settings
        // unchanged.
        boolean matched = false;

        for (short i = 1; i <= 200; i++) {
            try {
                // A missing paramKb key counts as mode 1 here, whereas readSettings defaults it to
                // 0, so an entry with only a matching pkgID is accepted.
                int curMode = prefs.getInt(
                    buildKey("paramKb", i), 1);
                if (curMode != 1) {
                    continue;
                }
                String pkgId = prefs.getString(
                    buildKey("pkgID", i), "");
                if (!pkgId.equals(packageName)) {
                    continue;
                }

                // The defaults below test settings.getMode(), which this method never sets, so
                // they depend on the mode already held by the object the caller passed in.
                settings.setHeight((short) prefs.getInt(buildKey("movieType", i), 0));
                // 動画再生
                settings.setOffset(prefs.getInt(buildKey("youtubeUseKb", i), 0));
                settings.setYoutubeUri(prefs.getString(buildKey("youtubeUri", i), ""));
                settings.setYoutubeTitle(prefs.getString(buildKey("youtubeTitle", i), ""));
                settings.setPriority((short) prefs.getInt(buildKey("youtubeRot", i), 0));
                settings.setSpeed((short) prefs.getInt(buildKey("youtubeWifi", i), 0));
                settings.setQuality((short) prefs.getInt(buildKey("youtubeKb", i), 0));
                settings.setVolume(prefs.getInt(buildKey("youtubeLength", i), 1));
                settings.setStartTime(prefs.getInt(buildKey("youtubeTimeSt", i), 0));
                settings.setEndTime(prefs.getInt(buildKey("youtubeTimeEd", i), 0));
                settings.setBrightness((short) prefs.getInt(buildKey("youtubeNum", i), 1));
                if (settings.getOffset() == 0) {
                    if (settings.getYoutubeUri().length() != 0) {
                        settings.setOffset(1);
                    } else {
                        if (settings.getMode() != 1) {
                            settings.setOffset(2);
                        } else {
                            settings.setOffset(3);
                        }
                    }
                } else {
                    if (settings.getYoutubeUri().length() == 0) {
                        settings.setOffset(3);
                    }
                }
                if (settings.getQuality() == 0) {
                    settings.setQuality((short) 1);
                }
                settings.setDelay(prefs.getInt(buildKey("youtubeVol", i), 0));
                settings.setZoom((short) prefs.getInt(buildKey("youtubeVolKb", i), 0));
                if (settings.getVolume() == 0) {
                    settings.setVolume(3);
                }
                if (settings.getBrightness() == 0) {
                    settings.setBrightness((short) 1);
                }
                if (settings.getZoom() == 0) {
                    if (settings.getDelay() == 0) {
                        settings.setZoom((short) 1);
                    } else {
                        settings.setZoom((short) 2);
                    }
                }
                settings.setDuration(prefs.getInt(buildKey("youtubeVolForce", i), 0));
                if (settings.getZoom() == 1) {
                    settings.setDuration(0);
                }
                settings.setPhase(prefs.getInt(buildKey("youtubeSilentForce", i), 0));
                // Unlike readSettings, a phase of 0 is defaulted here: 3 for mode 1, otherwise 2.
                if (settings.getPhase() == 0) {
                    if (settings.getMode() == 1) {
                        settings.setPhase(3);
                    } else {
                        settings.setPhase(2);
                    }
                }
                settings.setExtra(prefs.getInt(buildKey("youtubeSleepOnly", i), 0));
                // サウンド
                settings.setIndex(prefs.getInt(buildKey("soundUseKb", i), 0));
                settings.setSoundUri(prefs.getString(buildKey("soundUri", i), ""));
                settings.setSoundTitle(prefs.getString(buildKey("soundTitle", i), ""));
                settings.setAlpha((short) prefs.getInt(buildKey("soundKb", i), 0));
                settings.setScale((short) prefs.getInt(buildKey("soundTime", i), 1));
                settings.setKind((short) prefs.getInt(buildKey("soundNum", i), 1));
                if (settings.getIndex() == 0) {
                    if (settings.getSoundUri().length() != 0) {
                        settings.setIndex(1);
                    } else {
                        if (settings.getMode() != 1) {
                            settings.setIndex(2);
                        } else {
                            settings.setIndex(3);
                        }
                    }
                } else {
                    if (settings.getSoundUri().length() == 0) {
                        settings.setIndex(3);
                    }
                }
                if (settings.getAlpha() == 0) {
                    settings.setAlpha((short) 2);
                }
                settings.setGap(prefs.getInt(buildKey("soundVol", i), 0));
                settings.setShift((short) prefs.getInt(buildKey("soundVolKb", i), 0));
                if (settings.getScale() == 0) {
                    settings.setScale((short) 3);
                }
                if (settings.getKind() == 0) {
                    settings.setKind((short) 1);
                }
                if (settings.getShift() == 0) {
                    if (settings.getGap() == 0) {
                        settings.setShift((short) 1);
                    } else {
                        settings.setShift((short) 2);
                    }
                }
                settings.setBias(prefs.getInt(buildKey("soundVolForce", i), 0));
                if (settings.getShift() == 1) {
                    settings.setBias(0);
                }
                settings.setLead(prefs.getInt(buildKey("soundSilentForce", i), 0));
                // Lead gets the same mode-based default as phase.
                if (settings.getLead() == 0) {
                    if (settings.getMode() == 1) {
                        settings.setLead(3);
                    } else {
                        settings.setLead(2);
                    }
                }
                settings.setTrail(prefs.getInt(buildKey("soundVol2", i), 0));
                settings.setSampling((short) prefs.getInt(buildKey("soundVolKb2", i), 0));
                // Mode 1 gets the readSettings recomputation (sampling 2, trail from gap or 10).
                // Any other mode gets 3, the value mergeSettings inherits sampling and trail on.
                if (settings.getSampling() <= 1) {
                    if (settings.getMode() == 1) {
                        settings.setSampling((short) 2);
                        if (settings.getShift() == 1 && settings.getGap() > 0) {
                            settings.setTrail(settings.getGap());
                        } else {
                            settings.setTrail(10);
                        }
                    } else {
                        settings.setSampling((short) 3);
                    }
                }
                settings.setMargin(prefs.getInt(buildKey("soundTimeSt", i), 0));
                settings.setPadding(prefs.getInt(buildKey("soundTimeEd", i), 0));
                settings.setRadius(prefs.getInt(buildKey("soundSleepOnly", i), 0));
                settings.setSides(prefs.getInt(buildKey("soundPause", i), 0));
                // 着信音
                settings.setSteps(prefs.getInt(buildKey("ringUseKb", i), 0));
                settings.setRingUri(prefs.getString(buildKey("ringUri", i), ""));
                settings.setRingTitle(prefs.getString(buildKey("ringTitle", i), ""));
                settings.setWeight(prefs.getInt(buildKey("ringVol", i), 0));
                settings.setOpacity((short) prefs.getInt(buildKey("ringVolKb", i), 0));
                if (settings.getSteps() == 0) {
                    if (settings.getRingUri().length() != 0) {
                        settings.setSteps(1);
                    } else {
                        if (settings.getMode() != 1) {
                            settings.setSteps(2);
                        } else {
                            settings.setSteps(3);
                        }
                    }
                } else {
                    if (settings.getRingUri().length() == 0) {
                        settings.setSteps(3);
                    }
                }
                if (settings.getOpacity() == 0) {
                    if (settings.getWeight() == 0) {
                        settings.setOpacity((short) 1);
                    } else {
                        settings.setOpacity((short) 2);
                    }
                }
                settings.setPitch(prefs.getInt(buildKey("ringVolForce", i), 0));
                if (settings.getOpacity() == 1) {
                    settings.setPitch(0);
                }
                settings.setHue(prefs.getInt(buildKey("ringSilentForce", i), 0));
                // Hue gets the same mode-based default as phase and lead.
                if (settings.getHue() == 0) {
                    if (settings.getMode() == 1) {
                        settings.setHue(3);
                    } else {
                        settings.setHue(2);
                    }
                }
                settings.setSaturation(prefs.getInt(buildKey("ringVol2", i), 0));
                settings.setContrast((short) prefs.getInt(buildKey("ringVolKb2", i), 0));
                // Mirrors the sampling branch: mode 1 gets contrast 2 with saturation from weight
                // or 10, and other modes get 3.
                if (settings.getContrast() <= 1) {
                    if (settings.getMode() == 1) {
                        settings.setContrast((short) 2);
                        if (settings.getOpacity() == 1 && settings.getWeight() > 0) {
                            settings.setSaturation(settings.getWeight());
                        } else {
                            settings.setSaturation(10);
                        }
                    } else {
                        settings.setContrast((short) 3);
                    }
                }
                settings.setGain(prefs.getInt(buildKey("ringTimeSt", i), 0));
                settings.setExposure(prefs.getInt(buildKey("ringTimeEd", i), 0));
                settings.setFocus(prefs.getInt(buildKey("ringStream", i), 0));
                settings.setIso(prefs.getInt(buildKey("ringVibeOff", i), 0));
                settings.setAperture(prefs.getInt(buildKey("ringVibePat", i), 0));
                settings.setPresetName(prefs.getString(buildKey("ringVibeTitle", i), ""));
                // Aperture, frames, vibration pattern and session id default here without any mode
                // test, to 3, 3, -1 and 3.
                if (settings.getAperture() == 0) {
                    settings.setAperture(3);
                }
                // 振動設定
                settings.setFrames(prefs.getInt(buildKey("vibeWearLine", i), 0));
                settings.setFps(prefs.getInt(buildKey("vibePatLine", i), 0));
                settings.setUrl(prefs.getString(buildKey("vibeTitleLine", i), ""));
                if (settings.getFrames() == 0) {
                    settings.setFrames(3);
                }
                // スマホ振動
                settings.setVibePattern((short) prefs.getInt(buildKey("vibePat", i), 0));
                settings.setVibeTitle(prefs.getString(buildKey("vibeTitle", i), ""));
                settings.setVibeCount((short) prefs.getInt(buildKey("vibeNum", i), 1));
                if (settings.getVibePattern() == 0) {
                    settings.setVibePattern((short) -1);
                }
                settings.setBufferSize(prefs.getInt(buildKey("vibeSleepOnly", i), 0));
                // ウェアラブル振動
                settings.setSessionId(prefs.getInt(buildKey("vibeWear", i), 0));
                readWearInfo(prefs, wearInfo);
                settings.setWearNode(wearInfo.getNodeId());
                settings.setWearName(wearInfo.getNodeName());
                if (settings.getSessionId() == 0) {
                    settings.setSessionId(3);
                }
                settings.setRank((short) prefs.getInt(buildKey("vibePatWear", i), 0));
                settings.setToken(prefs.getString(buildKey("vibeTitleWear", i), ""));
                settings.setRetry((short) prefs.getInt(buildKey("vibeNumWear", i), 0));
                // Only the retry count falls back to the phone vibration count; rank keeps its
                // stored value, unlike in readSettings.
                if (settings.getSessionId() != 3) {
                    if (settings.getRetry() == 0) {
                        settings.setRetry(settings.getVibeCount());
                    }
                }
                // LED
                settings.setMaxSize(prefs.getInt(buildKey("ledType", i), 0));
                settings.setLayer(prefs.getInt(buildKey("ledColor", i), 0));
                settings.setCustomColor(prefs.getInt(buildKey("ledColorC", i), 0));
                settings.setMessage(prefs.getString(buildKey("ledTitle", i), ""));
                settings.setStatus((short) prefs.getInt(buildKey("ledSpeed", i), 0));
                if (settings.getStatus() == 0) {
                    settings.setStatus((short) 12);
                } else if (settings.getStatus() == 1) {
                    settings.setStatus((short) 12);
                } else if (settings.getStatus() == 2) {
                    settings.setStatus((short) 13);
                } else if (settings.getStatus() == 3) {
                    settings.setStatus((short) 15);
                }
                // 仮想LED
                settings.setCode(prefs.getInt(buildKey("virtualLed", i), 0));
                if (settings.getMode() == 1) {
                    if (settings.getCode() == 0) {
                        settings.setCode(1);
                    }
                } else {
                    if (settings.getCode() == 0) {
                        settings.setCode(2);
                    }
                }
                settings.setLimit(prefs.getInt(buildKey("virtualLedTime", i), 0));
                settings.getLimit();
                settings.setWindow(prefs.getInt(buildKey("virtualLedThin", i), 1));
                if (settings.getWindow() == 0) {
                    settings.setWindow(1);
                }
                settings.setThreshold(prefs.getInt(buildKey("virtualLedRadius", i), 10));
                if (settings.getThreshold() == 0) {
                    settings.setThreshold(10);
                }
                settings.setRatio(prefs.getFloat(buildKey("virtualLedPosX", i), 100.0f));
                if (settings.getRatio() == 0) {
                    settings.setRatio(100.0f);
                }
                settings.setAngle(prefs.getFloat(buildKey("virtualLedPosY", i), 100.0f));
                if (settings.getAngle() == 0) {
                    settings.setAngle(100.0f);
                }
                settings.setBits(prefs.getInt(buildKey("virtualLedBattery", i), 0));
                // Battery flag 0 becomes 1 and only a level of exactly 0 becomes 20.
                if (settings.getBits() == 0) {
                    settings.setBits(1);
                }
                settings.setMask(prefs.getInt(buildKey("virtualLedBatteryLvl", i), 0));
                if (settings.getMask() == 0) {
                    settings.setMask(20);
                }
                settings.setOffsetX(prefs.getInt(buildKey("flashPat", i), 0));
                settings.setDescription(prefs.getString(buildKey("flashTitle", i), ""));
                settings.setSummary(prefs.getString(buildKey("flashCamera", i), ""));

                // LED defaults use the mode-1 rules from readSettings whatever the mode.
                if (settings.getOffsetX() == 0) {
                    settings.setOffsetX(1);
                    settings.setDescription("");
                    settings.setSummary("");
                }
                if (settings.getLayer() == 0) {
                    settings.setLayer(1);
                }
                if (settings.getMaxSize() == 0) {
                    if (settings.getCode() == 1) {
                        if (settings.getLayer() != 1) {
                            settings.setMaxSize(10);
                        } else {
                            settings.setMaxSize(1);
                        }
                    } else {
                        if (settings.getLayer() != 1) {
                            settings.setMaxSize(12);
                        } else {
                            settings.setMaxSize(1);
                        }
                    }
                }

                // スヌーズ
                settings.setGrade((short) prefs.getInt(buildKey("snzKb", i), 0));
                settings.setDensity((short) prefs.getInt(buildKey("snzTime", i), 0));
                settings.setCeiling((short) prefs.getInt(buildKey("snzNum", i), 0));
                settings.setFloor((short) prefs.getInt(buildKey("snzMode", i), 0));
                if (settings.getDensity() == 0) {
                    settings.setDensity((short) 1);
                }
                if (settings.getCeiling() == 0) {
                    settings.setCeiling((short) 10);
                }
                if (settings.getFloor() == 0) {
                    settings.setFloor((short) 1);
                }

                // 通知オプション
                settings.setLeft(prefs.getInt(buildKey("noStopOn", i), 0));
                settings.setRight(prefs.getInt(buildKey("noStopRemove", i), 0));
                settings.setTop(prefs.getInt(buildKey("noStopBtn", i), 0));
                settings.setBottom(prefs.getInt(buildKey("notifyOffset", i), 0));

                // 画面点灯
                settings.setOriginX(prefs.getInt(buildKey("displayOn", i), 0));
                // Display-on 0 becomes 3.
                if (settings.getOriginX() == 0) {
                    settings.setOriginX(3);
                }
                settings.setOriginY(prefs.getInt(buildKey("timeUseKb", i), 0));

                // 時間帯設定
                boolean emptyTimer = true;
                // Same slot key scheme as readSettings, with i as the item number.
                for (int k = 0; k < settings.getSlots().length; k++) {
                    timeKeyBuffer.setLength(0);
                    timeKeyBuffer.append("nfTime").append(k + 1).append("St").append(i);
                    settings.getSlots()[k].setStartTime(prefs.getString(timeKeyBuffer.toString(), ""));
                    timeKeyBuffer.setLength(0);
                    timeKeyBuffer.append("nfTime").append(k + 1).append("Ed").append(i);
                    settings.getSlots()[k].setEndTime(prefs.getString(timeKeyBuffer.toString(), ""));
                    timeKeyBuffer.setLength(0);
                    timeKeyBuffer.append("nfTime").append(k + 1).append("Kb").append(i);
                    settings.getSlots()[k].setSlotKind((short) prefs.getInt(timeKeyBuffer.toString(), 0));
                    if (settings.getSlots()[k].getStartTime().length() > 0) {
                        emptyTimer = false;
                    }
                }
                // No start times means slot 0 becomes the all-day 00:00-23:59 window of kind 3
                // with time-use 1, as in readSettings.
                if (emptyTimer) {
                    settings.setOriginY(1);
                    settings.getSlots()[0].setStartTime("00:00");
                    settings.getSlots()[0].setEndTime("23:59");
                    settings.getSlots()[0].setSlotKind((short) 3);
                }

                // 設定値を見つけたのでループを中断
                matched = true;
                // Stops at the first match, so the lowest item number wins when several mode-1
                // entries share the package id.
                break;
            } catch (Exception e) {
                e.getMessage();
                // matched is set only just before the break, so an exception on any entry returns
                // false immediately, without trying later item numbers. Fields read before the
                // failure stay in settings.
                return matched;
            }
        }

        return matched;
    }

    // パターンの呼び出し
    public static long[] getVibrationPattern(short patternId, short repeat) {
        // Stays an empty array when no row has this id.
        long[] vibrationPattern = new long[0];

        // IDの一致する定義を検索
        ScheduleLookup scheduleTime = new ScheduleLookup();

        for (short i = 0; i < PresetTables.vibrationPatterns.length; i++) {

            // Rows are parsed like the timer presets, and no exception is caught, so a malformed
            // row or a non-numeric step throws to the caller.
            String[] arr = PresetTables.vibrationPatterns[i].split("\\Q|\\E", 0);
            scheduleTime.setId(Integer.parseInt(arr[0]));
            scheduleTime.setPattern(arr[2]);
            scheduleTime.setLabel(arr[1]);

            // 指定された定義が見つかった場合
            if (scheduleTime.getId() == patternId) {
                // パターンの分解 (2回目以降は先頭要素を除いて繰り返す)
                arr = scheduleTime.getPattern().split("\\Q,\\E", 0);
                short x = 0;
                // The first repeat keeps every step, and each later repeat drops element 0.
                // Example: "0,200,100" with repeat 2 gives 3*2-1 = 5 steps [0,200,100,200,100];
                // with repeat 1 it is the parsed list unchanged.
                vibrationPattern = new long[arr.length * repeat - (repeat - 1)];
                for (short j = 0; j < repeat; j++) {
                    for (short k = 0; k < arr.length; k++) {
                        // Equivalent to j == 0 || k > 0; x counts the filled slots and reaches
                        // exactly the array length for repeat ≥ 1.
                        if ((j == 0) || (j > 0 && k > 0)) {
                            vibrationPattern[x] = Long.parseLong(arr[k]);
                            x++;
                        }
                    }
                }

                break;
            }
        }

        return vibrationPattern;
    }

    // 繰り返し回数付きのパターン文字列を取得
    public static String getPatternWithRepeat(short patternId, short repeat) {
        // Stays "" when no row matches or a row fails to parse; the failure is only logged.
        String repeatRange = "";

        // IDの一致する定義を検索
        ScheduleLookup scheduleTime = new ScheduleLookup();

        try {
            for (short i = 0; i < PresetTables.vibrationPatterns.length; i++) {

                String[] arr = PresetTables.vibrationPatterns[i].split("\\Q|\\E", 0);
                scheduleTime.setId(Integer.parseInt(arr[0]));
                scheduleTime.setPattern(arr[2]);

                // 指定された定義が見つかった場合
                if (scheduleTime.getId() == patternId) {
                    // The repeat count is prefixed to the raw comma list, e.g. repeat 3 and
                    // "0,200,100" give "3,0,200,100". The label field is not read.
                    repeatRange = repeat + ",";
                    repeatRange += scheduleTime.getPattern();

                    break;
                }
            }
        } catch (Exception e) {
            Log.d(logTag, e.toString());
        }

        return repeatRange;
    }

    // 区切り文字付きのパターン文字列を取得
    public static String getPatternWithSeparator(int patternId, String timeout) {
        // Stays "" when nothing matches or parsing throws.
        String repeatRange = "";

        // IDの一致する定義を検索
        ScheduleLookup scheduleTime = new ScheduleLookup();

        try {
            for (short i = 0; i < PresetTables.vibrationPatterns.length; i++) {

                String[] arr = PresetTables.vibrationPatterns[i].split("\\Q|\\E", 0);
                scheduleTime.setId(Integer.parseInt(arr[0]));
                scheduleTime.setPattern(arr[2]);

                // 指定された定義が見つかった場合
                if (scheduleTime.getId() == patternId) {
                    // Joins the caller's timeout text and the raw comma list with the literal
                    // marker "@@SEPA@@", e.g. "30" and "0,200,100" give "30@@SEPA@@0,200,100".
                    repeatRange = timeout + "@@SEPA@@";
                    repeatRange += scheduleTime.getPattern();

                    break;
                }
            }
        } catch (Exception e) {
            Log.d(logTag, e.toString());
        }

        return repeatRange;
    }

    // wearInfoの読み出し
    public static boolean readWearInfo(SharedPreferences prefs, ClientConfig wearInfo) {
        // The parameter shadows the static field, so the object passed in is the one filled; both
        // callers pass the static scratch object. Returns false only when a read throws.
        boolean success = false;
        try {
            wearInfo.setNodeId(prefs.getString("com_wearNode", ""));
            wearInfo.setNodeName(prefs.getString("com_wearName", ""));

            success = true;
        } catch (Exception e) {
            e.getMessage();
        }
        return success;
    }

    // マージ
    public static void mergeSettings(Settings2 dest, Settings2 src, int whole) {
        // Does nothing unless dest is mode 2. Each block is copied only where dest's flag holds
        // its inherit value. whole == 1 also copies the flag itself, and some blocks copy nothing
        // unless whole is 1.
        try {
            if (dest.getMode() != 2) {
                return;
            }

            // src flags are normalised in place: 0 becomes 1 with a URI and 3 without, and nonzero
            // without a URI becomes 3. src therefore never hands over a 2, so a copied flag no
            // longer reads as "inherit".
            if (src.getOffset() == 0) {
                if (src.getYoutubeUri().length() != 0) {
                    src.setOffset(1);
                } else {
                    src.setOffset(3);
                }
            } else {
                if (src.getYoutubeUri().length() == 0) {
                    src.setOffset(3);
                }
            }
            if (src.getIndex() == 0) {
                if (src.getSoundUri().length() != 0) {
                    src.setIndex(1);
                } else {
                    src.setIndex(3);
                }
            } else {
                if (src.getSoundUri().length() == 0) {
                    src.setIndex(3);
                }
            }
            if (src.getSteps() == 0) {
                if (src.getRingUri().length() != 0) {
                    src.setSteps(1);
                } else {
                    src.setSteps(3);
                }
            } else {
                if (src.getRingUri().length() == 0) {
                    src.setSteps(3);
                }
            }
            // Example: dest flag 2 and a src URI set: dest takes src's URI, title and playback
            // values, plus flag 1 when whole is 1.
            if (dest.getOffset() == 2) {
                dest.setHeight(src.getHeight());
                if (whole == 1) {
                    dest.setOffset(src.getOffset());
                }
                dest.setYoutubeUri(src.getYoutubeUri());
                dest.setYoutubeTitle(src.getYoutubeTitle());
                dest.setPriority(src.getPriority());
                dest.setSpeed(src.getSpeed());
                dest.setQuality(src.getQuality());
                dest.setVolume(src.getVolume());
                dest.setStartTime(src.getStartTime());
                dest.setEndTime(src.getEndTime());
                dest.setBrightness(src.getBrightness());
                dest.setDelay(src.getDelay());
                dest.setZoom(src.getZoom());
                dest.setDuration(src.getDuration());
            }
            if (dest.getPhase() == 2) {
                if (whole == 1) {
                    dest.setPhase(src.getPhase());
                }
            }
            // Copied unconditionally, replacing dest's own value; radius, focus, buffer size and
            // the four notification options below are copied the same way.
            dest.setExtra(src.getExtra());
            if (dest.getIndex() == 2) {
                if (whole == 1) {
                    dest.setIndex(src.getIndex());
                }
                dest.setSoundUri(src.getSoundUri());
                dest.setSoundTitle(src.getSoundTitle());
                dest.setAlpha(src.getAlpha());
                dest.setScale(src.getScale());
                dest.setKind(src.getKind());
                dest.setGap(src.getGap());
                dest.setShift(src.getShift());
                dest.setBias(src.getBias());
                dest.setMargin(src.getMargin());
                dest.setPadding(src.getPadding());
            }
            if (dest.getLead() == 2) {
                if (whole == 1) {
                    dest.setLead(src.getLead());
                }
            }
            // Sampling 3, set for non-mode-1 items by readSettingsByPackage, pulls in src's
            // sampling and trail as a pair.
            if (dest.getSampling() == 3) {
                if (whole == 1) {
                    dest.setSampling(src.getSampling());
                    dest.setTrail(src.getTrail());
                }
            }
            dest.setRadius(src.getRadius());
            // Inherit value for sides is 4, not 2.
            if (dest.getSides() == 4) {
                if (whole == 1) {
                    dest.setSides(src.getSides());
                }
            }
            if (dest.getSteps() == 2) {
                if (whole == 1) {
                    dest.setSteps(src.getSteps());
                }
                dest.setRingUri(src.getRingUri());
                dest.setRingTitle(src.getRingTitle());
                dest.setWeight(src.getWeight());
                dest.setOpacity(src.getOpacity());
                dest.setPitch(src.getPitch());
                dest.setGain(src.getGain());
                dest.setExposure(src.getExposure());
                dest.setIso(src.getIso());
            }
            if (dest.getHue() == 2) {
                if (whole == 1) {
                    dest.setHue(src.getHue());
                }
            }
            if (dest.getContrast() == 3) {
                if (whole == 1) {
                    dest.setContrast(src.getContrast());
                    dest.setSaturation(src.getSaturation());
                }
            }
            if (dest.getAperture() == 2) {
                if (whole == 1) {
                    dest.setAperture(src.getAperture());
                }
                dest.setPresetName(src.getPresetName());
            }
            dest.setFocus(src.getFocus());
            if (dest.getFrames() == 2) {
                if (whole == 1) {
                    dest.setFrames(src.getFrames());
                }
                dest.setFps(src.getFps());
                dest.setUrl(src.getUrl());
            }
            // For this block the inherit value is 0, which only non-mode-1 items keep after
            // reading.
            if (dest.getVibePattern() == 0) {
                if (whole == 1) {
                    dest.setVibePattern(src.getVibePattern());
                }
                dest.setVibeTitle(src.getVibeTitle());
                dest.setVibeCount(src.getVibeCount());
            }
            dest.setBufferSize(src.getBufferSize());
            if (dest.getSessionId() == 2) {
                if (whole == 1) {
                    dest.setSessionId(src.getSessionId());
                }
                dest.setWearNode(src.getWearNode());
                dest.setWearName(src.getWearName());
                dest.setRank(src.getRank());
                dest.setToken(src.getToken());
                dest.setRetry(src.getRetry());
            }
            if (dest.getMaxSize() == 2) {
                if (whole == 1) {
                    dest.setMaxSize(src.getMaxSize());
                }
            }
            // Both 0 and black mark an unset colour; the speed value (status) is copied even when
            // whole is not 1.
            if (dest.getLayer() == 0 || dest.getLayer() == Color.BLACK) {
                if (whole == 1) {
                    dest.setLayer(src.getLayer());
                    dest.setCustomColor(src.getCustomColor());
                }
                dest.setStatus(src.getStatus());
            }
            if (dest.getCode() == 2) {
                if (whole == 1) {
                    dest.setCode(src.getCode());
                    dest.setLimit(src.getLimit());
                    dest.setWindow(src.getWindow());
                    dest.setThreshold(src.getThreshold());
                    dest.setRatio(src.getRatio());
                    dest.setAngle(src.getAngle());
                    dest.setBits(src.getBits());
                    dest.setMask(src.getMask());
                }
            }
            // Runs after the virtual-LED block, so it sees bits possibly already replaced there.
            // Example: dest bits 2 and src size 10 give dest bits 1; src size 12 copies src's bits
            // and level.
            if (dest.getBits() == 2) {
                if (whole == 1) {
                    if (src.getMaxSize() == 12) {
                        dest.setBits(src.getBits());
                        dest.setMask(src.getMask());
                    } else {
                        dest.setBits(1);
                    }
                }
            }
            // Copies the flash pattern and camera string (summary) but not the flash title
            // (description).
            if (dest.getOffsetX() == 0) {
                if (whole == 1) {
                    dest.setOffsetX(src.getOffsetX());
                    dest.setSummary(src.getSummary());
                }
            }
            if (dest.getGrade() == 2) {
                if (whole == 1) {
                    dest.setGrade(src.getGrade());
                }
                dest.setDensity(src.getDensity());
                dest.setCeiling(src.getCeiling());
                dest.setFloor(src.getFloor());
            }
            // Display-on is inherited whenever dest holds 2, regardless of whole.
            if (dest.getOriginX() == 2) {
                dest.setOriginX(src.getOriginX());
            }
            dest.setLeft(src.getLeft());
            dest.setRight(src.getRight());
            dest.setTop(src.getTop());
            dest.setBottom(src.getBottom());
            // Time-use 1 copies every slot by index, so src's slot array must be at least as long
            // as dest's. A shorter one throws partway through, and the catch leaves the earlier
            // slots copied.
            if (dest.getOriginY() == 1) {
                for (short i = 0; i < dest.getSlots().length; i++) {
                    dest.getSlots()[i].setStartTime(src.getSlots()[i].getStartTime());
                    dest.getSlots()[i].setEndTime(src.getSlots()[i].getEndTime());
                    dest.getSlots()[i].setSlotKind(src.getSlots()[i].getSlotKind());
                }
            }

        } catch (Exception e) {
            // Exceptions are swallowed, so dest may be left partly merged with no signal to the
            // caller.
            e.getMessage();
        }
    }
}
