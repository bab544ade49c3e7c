/*
 * Turns stored preferences into per-package notification rules and picks the rule that applies to
 * one incoming notification. loadRules reads up to 200 numbered rule slots from SharedPreferences
 * into a list and fills mode-based defaults for unset values. evaluateMatch then runs over that
 * list. First, package-specific marker checks may suppress matching or set a call type. Then two
 * passes enable keyword (mode 2) rules and pick the lowest-style keyword match, falling back to
 * the package's default (mode 1) rule. The other helpers read single flags or test Base64-encoded
 * payload strings, and all methods share the static fields below.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import jp.co.prinenex.msgnotifypro.R;
import app.util2.StringUtils;
import model.ClientConfig;

import java.util.List;

/**
 * Every member is static; the fields below are shared by all callers rather than held per
 * instance.
 */
public class NotifyRules {
    /**
     * Tag for each Log.e call in this class, used by readLogMode and findLowestOrder.
     */
    private static String logTag = "DEBUG!";

    /**
     * Scratch holder reused by loadRules: each rule's load reads the wear keys into this one
     * object and copies its node id and name, so every rule in one load gets the same wear node
     * values.
     */
    private static ClientConfig wearStore = new ClientConfig();
    /**
     * Shared by buildKey and by the error message in readLogMode; each use clears it with
     * setLength(0) before appending, so no text carries over between calls.
     */
    private static StringBuffer keyBuffer = new StringBuffer();
    /**
     * Used only for the per-slot time keys in loadRules, which put text on both sides of the slot
     * number and so cannot go through buildKey.
     */
    private static StringBuffer timeKeyBuffer = new StringBuffer();

    /**
     * Picks the rule that applies to a notification from the given package.
     * The result holds the index of the chosen rule (-1 if none) and the
     * call type detected from the notification text.
     */
    public static MatchResult evaluateMatch(Context context,
                                            String pkgId,
                                            String bodyText,
                                            int payloadFlag,
                                            List<Settings2> ruleSet,
                                            boolean forceMode) {
        // Becomes true when any enabled keyword rule matched or had an empty keyword; together
        // with hasDefaultRule it decides whether the final fallback block runs.
        boolean matched = false;
        boolean hasDefaultRule = false;
        int matchedIdx = -1;
        // Starting at 999 means a keyword rule can only be picked when its style is below 999; the
        // lowest style among matches wins.
        short minStyle = 999;
        // Only index and type are filled; both are written after the try block, so they are set
        // even when an exception ends matching.
        MatchResult result = new MatchResult();
        int matchType = 0;
        boolean skipPriority = false;
        boolean orderMissed = false;
        // Index of the last mode 1 rule for the package seen in the second pass, or -1 when the
        // package has none.
        int modeFallback = -1;
        // Counts mode 2 rules whose title matches in the first pass; a keyword match can be picked
        // only when this is above zero.
        short keywordRuleCount = 0;

        try {
            result.type = 0;

            // Package-specific filters that skip rule matching or set the call type
            if (pkgId.equals("jp.co.nttdocomo.carriermail")) {
                // Each package branch first resets skipPriority to false, then a payloadFlag of 1
                // (for some packages) or any listed marker found in the body sets it to true.
                // Markers are localized strings from resources, and indexOf makes a match anywhere
                // in the body count. Once true, the rule matching below is skipped and the
                // returned index stays -1.
                skipPriority = false;
                if (payloadFlag == 1) {
                    skipPriority = true;
                }

                if (bodyText.indexOf(context.getString(R.string.mail_tag_docomo_add)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_docomo_as_sub)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_docomo_temp)) >= 0) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("com.google.android.gm")) {
                skipPriority = false;

                // For this package payloadFlag 1 is not enough on its own; the spam marker must
                // also be present in the body.
                if (payloadFlag == 1) {
                    if (bodyText.indexOf(context.getString(R.string.spam_tag)) >= 0) {
                        skipPriority = true;
                    }
                }
            } else if (pkgId.equals("com.kddi.android.email")) {
                skipPriority = false;
                if (payloadFlag == 1) {
                    skipPriority = true;
                }

                // Here two markers must appear together to suppress matching, while either of the
                // next two markers suffices alone.
                if ((bodyText.indexOf(context.getString(R.string.mail_tag_kddi_all_marker)) >= 0) && (bodyText.indexOf(context.getString(R.string.mail_tag_kddi_scrap)) >= 0)) {
                    skipPriority = true;
                }

                if (bodyText.indexOf(context.getString(R.string.mail_tag_kddi_retry)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_kddi_pause)) >= 0) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("com.kddi.android.auemail")) {
                skipPriority = false;
                if (payloadFlag == 1) {
                    // The markers are only checked when payloadFlag is 1; with any other flag this
                    // package is never suppressed.
                    if (bodyText.indexOf(context.getString(R.string.mail_tag_au_from)) >= 0) {
                        skipPriority = true;
                    }
                    if (bodyText.indexOf(context.getString(R.string.mail_tag_au_as_blank)) >= 0) {
                        skipPriority = true;
                    }

                }
            } else if (pkgId.equals("com.access_company.android.nfcommunicator")) {
                skipPriority = false;
                if (bodyText.indexOf(context.getString(R.string.immobile_tag)) >= 0) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("com.nttdocomo.android.msg")) {
                skipPriority = false;
                if (bodyText.indexOf(context.getString(R.string.mail_tag_dokodemo_add)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_dokodemo_as_sub)) >= 0) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("com.kddi.android.cmail")) {
                skipPriority = false;
                if (bodyText.indexOf(context.getString(R.string.mail_tag_acomain_temp)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_acomain_as_sub)) >= 0) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("jp.softbank.mb.plusmessage")) {
                skipPriority = false;
                if (bodyText.indexOf(context.getString(R.string.mail_tag_spmail_delivery_failure)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_spmail_brand_test)) >= 0) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("jp.softbank.mb.mail")) {
                skipPriority = false;
                if (payloadFlag == 1) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_sbmail_bulk)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_sbmail_delivery_failure)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_sbmail_junk_vendor)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_sbmail_brand_test_alt)) >= 0) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("jp.co.rakuten.android.mailer")) {
                // This package and the next two are suppressed only by payloadFlag 1; their body
                // text is not inspected.
                skipPriority = false;
                if (payloadFlag == 1) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("jp.co.yahoo.android.ymail")) {
                skipPriority = false;
                if (payloadFlag == 1) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("jp.co.yahoo.android.ymobile.mail")) {
                skipPriority = false;
                if (payloadFlag == 1) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("com.fsck.k9")) {
                skipPriority = false;
                // payloadFlag 1 suppresses outright, flag 2 suppresses only when one of the two
                // spam headers is present, and any other flag never suppresses.
                if (payloadFlag == 1) {
                    skipPriority = true;
                } else if (payloadFlag == 2) {
                    if (bodyText.indexOf(context.getString(R.string.spam_jp_header)) >= 0) {
                        skipPriority = true;
                    }
                    if (bodyText.indexOf(context.getString(R.string.spam_en_header)) >= 0) {
                        skipPriority = true;
                    }
                }
            } else if (pkgId.equals("org.kman.AquaMail")) {
                skipPriority = false;

                // Same split as the branch above, but with a single spam marker for flag 2.
                if (payloadFlag == 1) {
                    skipPriority = true;
                } else if (payloadFlag == 2) {
                    if (bodyText.indexOf(context.getString(R.string.mail_tag_aqua_spam)) >= 0) {
                        skipPriority = true;
                    }
                }
            } else if (pkgId.equals("com.twitter.android")) {
                skipPriority = false;
                if (bodyText.indexOf(context.getString(R.string.mail_tag_tw_virtual)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_tw_spam)) >= 0) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("com.facebook.orca")) {
                skipPriority = false;
                // Any one of these four markers suppresses matching, whatever payloadFlag is.
                if (bodyText.indexOf(context.getString(R.string.mail_tag_fbm_open)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_fbm_read)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_fbm_send)) >= 0) {
                    skipPriority = true;
                }
                if (bodyText.indexOf(context.getString(R.string.mail_tag_fbm_seen)) >= 0) {
                    skipPriority = true;
                }
            } else if (pkgId.equals("jp.naver.line.android")) {
                skipPriority = false;
                // orderMissed records that the body has already been classified, so these checks
                // run in a fixed order and the first hit decides matchType: 1 for the four absence
                // markers, 2 for the two ringing markers, 4 for the fax markers.
                orderMissed = false;

                if (bodyText.indexOf(context.getString(R.string.absence_tag_warabi)) >= 0) {
                    orderMissed = true;
                    matchType = 1;
                }

                if (!orderMissed && (bodyText.indexOf(context.getString(R.string.absence_tag_na)) >= 0)) {
                    orderMissed = true;
                    matchType = 1;
                }

                if (!orderMissed && (bodyText.indexOf(context.getString(R.string.absence_tag_sumaho)) >= 0)) {
                    orderMissed = true;
                    matchType = 1;
                }

                if (!orderMissed && (bodyText.indexOf(context.getString(R.string.absence_tag_twodi)) >= 0)) {
                    orderMissed = true;
                    matchType = 1;
                }
                if (!orderMissed && (bodyText.indexOf(context.getString(R.string.ringing_tag_sttn)) >= 0)) {
                    orderMissed = true;
                    matchType = 2;
                }
                if (!orderMissed && (bodyText.indexOf(context.getString(R.string.ringing_tag_dtm)) >= 0)) {
                    orderMissed = true;
                    matchType = 2;
                }
                if (!orderMissed && (bodyText.indexOf(context.getString(R.string.fax_tag_lite_plus)) >= 0)) {
                    // This marker is the only one in the chain that also suppresses rule matching,
                    // while still reporting matchType 4 to the caller.
                    skipPriority = true;
                    orderMissed = true;
                    matchType = 4;
                } else {
                    skipPriority = false;
                }

                if (!orderMissed && (bodyText.indexOf(context.getString(R.string.fax_tag_tline)) >= 0)) {
                    orderMissed = true;
                    matchType = 4;
                }
                if (!orderMissed && (bodyText.indexOf(context.getString(R.string.fax_tag_i_phone)) >= 0)) {
                    orderMissed = true;
                    matchType = 4;
                }
                // This last fax check sets matchType 4 without marking the body classified; no
                // later check reads orderMissed.
                if (!orderMissed && (bodyText.indexOf(context.getString(R.string.fax_tag_fax)) >= 0)) {
                    matchType = 4;
                }
                // The next two markers are searched in a lower-cased copy of the body, while the
                // prefix tests below use the original text and so stay case-sensitive.
                String lowerText = bodyText.toLowerCase();
                if ((lowerText.indexOf(context.getString(R.string.ringing_tag_discord)) >= 0) ||
                        (lowerText.indexOf(context.getString(R.string.ringing_tag_zoom)) >= 0)) {
                    // Neither the call type nor the skip flag changes here
                } else if (StringUtils.left(bodyText, 4).equals("LINE") &&
                        (bodyText.indexOf(context.getString(R.string.fax_tag_line_t)) >= 0)) {
                    // A body that starts with the four-character prefix tested here and contains
                    // the fax_tag_line_t marker gets matchType 3, replacing any 1, 2 or 4 set
                    // above, unless one of the two lower-cased markers was found first.
                    matchType = 3;
                } else if (StringUtils.left(bodyText, 4).equals("LINE")) {
                    // With the same prefix but without that marker, payloadFlag 0, 1 or any
                    // negative value suppresses matching; larger flags let matching go ahead.
                    if (payloadFlag <= 1) {
                        skipPriority = true;
                    }
                }
            }

            // Reached only when no package filter suppressed matching; otherwise the result
            // carries index -1 and the detected matchType.
            if (skipPriority != true) {
                StringUtils.formatHourMinute();

                // First pass: count the matching mode 2 rules and set their enabled flag.
                // forceMode decides the flag for every rule with style 6 or more, and also enables
                // all rules when it is true. The second pass depends on keywordRuleCount and
                // isEnabled from this pass.
                for (int modeIndex = 0; modeIndex < ruleSet.size(); modeIndex++) {
                    Settings2 rule = ruleSet.get(modeIndex);

                    boolean isHit = false;
                    // For the telecom server package, any rule whose title contains
                    // ".android.dialer" counts as a rule for it; all other packages need an exact
                    // title match in this pass.
                    if (pkgId.equals("com.android.server.telecom")) {
                        if (rule.getTitle().indexOf(".android.dialer") >= 0) {
                            isHit = true;
                        }
                    } else {
                        if (rule.getTitle().equals(pkgId)) {
                            isHit = true;
                        }
                    }

                    if (isHit == true) {
                        // Only mode 2 rules are counted and have their enabled flag rewritten;
                        // mode 1 rules are left as they are.
                        if (rule.getMode() == 2) {
                            keywordRuleCount = (short) (keywordRuleCount + 1);

                            // Net effect: enabled becomes forceMode or style below 6. Example:
                            // style 7 with forceMode false gives false, style 3 with forceMode
                            // false gives true, and any style with forceMode true gives true. The
                            // flag is written into the Settings2 objects in the caller's list, so
                            // it outlasts this call.
                            if ((forceMode) || (rule.getStyle() >= 6)) {
                                rule.setEnabled(forceMode);
                            } else {
                                rule.setEnabled(true);
                            }
                        }
                    }
                }


                // The second pass walks the list in order and gathers both the mode 1 fallback
                // index and the lowest-style keyword match.
                for (int modeIndex = 0; modeIndex < ruleSet.size(); modeIndex++) {
                    Settings2 rule = ruleSet.get(modeIndex);

                    // Exclude
                    boolean isHit = false;

                    if (pkgId.equals("com.android.server.telecom")) {
                        if (rule.getTitle().indexOf(".android.dialer") >= 0) {
                            isHit = true;
                        }
                    } else if (pkgId.indexOf(".android.dialer") >= 0) {
                        if (rule.getTitle().indexOf(".android.dialer") >= 0) {
                            isHit = true;
                        }
                    } else if (rule.getTitle().equals(pkgId)) {
                        isHit = true;
                    }

                    boolean skipRule = false;

                    // A rule whose count (notifyAct) is 2 is ignored for bodies classified above
                    // as type 1 or 2; other types and counts are unaffected.
                    if (rule.getCount() == 2) {
                        if ((matchType == 1) || (matchType == 2)) {
                            skipRule = true;
                        }
                    }

                    if ((isHit == true) && (skipRule != true)) {
                        // Mode 1 rules always enter, mode 2 rules only when the first pass enabled
                        // them, and rules of any other mode are never considered.
                        if (rule.getMode() == 1 || rule.isEnabled()) {
                            boolean subMatch = false;
                            // Default rule of the package
                            if (rule.getMode() == 1) {
                                // Later mode 1 rules overwrite this, so the last default rule in
                                // list order becomes the fallback.
                                modeFallback = modeIndex;
                                hasDefaultRule = true;
                            }

                            if ((rule.getMode() == 2)) {
                                // Replacing newlines with spaces makes a line break in the stored
                                // keyword separate tokens just as a space does.
                                String pattern = StringUtils.replaceAllPlain(rule.getKeyword(), "\n", " ");
                                String targetText = bodyText;

                                // With keyword mode 1 both sides are upper-cased, so the match ignores
                                // case. Any other value keeps the comparison case-sensitive.
                                if (rule.getKeywordMode() == 1) {
                                    targetText = targetText.toUpperCase();
                                    pattern = pattern.toUpperCase();
                                }

                                // Tokens come from StringUtils.splitWithQuotes on single spaces,
                                // so empty or null entries are possible and are handled in each
                                // branch below.
                                String[] tokens = StringUtils.splitWithQuotes(pattern, " ");

                                // An empty keyword never becomes the picked rule; it only sets
                                // matched.
                                if (pattern.length() == 0) {
                                    subMatch = false;
                                    matched = true;
                                } else if (rule.getKeywordMode() == 2) {
                                    // Any token may match; a leading "!" negates it
                                    try {
                                        for (int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++) {
                                            String token = tokens[tokenIndex].trim();
                                            if (token.length() > 0) {
                                                // Both the ASCII "!" and the full-width "！" negate a
                                                // token. Example in any-token mode with keyword
                                                // "sale !spam": the body "big sale" matches on
                                                // "sale", and the body "hello" matches because it
                                                // lacks "spam".
                                                if (!StringUtils.left(token, 1).equals("!") && !StringUtils.left(token, 1).equals("！")) {
                                                    if (targetText.contains(token)) {
                                                        subMatch = true;
                                                        break;
                                                    }
                                                } else {
                                                    // The text searched for is the slice that
                                                    // midString(token, 2, 99) returns from the token,
                                                    // and the token counts when that slice is absent
                                                    // from the body.
                                                    if (!targetText.contains(StringUtils.midString(token, 2, 99))) {
                                                        subMatch = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // An exception while scanning makes this rule a non-match,
                                        // but the loop goes on to the remaining rules.
                                        subMatch = false;
                                    }
                                } else {
                                    // All tokens must match; a leading "!" negates one
                                    int tokenCount = 0;
                                    // tokenCount counts raw tokens that are non-null and
                                    // non-empty; a token made only of spaces counts and is then
                                    // treated as matched after trimming.
                                    int matchCount = 0;

                                    try {
                                        for (int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++) {
                                            if ((tokens[tokenIndex] != null) && (tokens[tokenIndex].length() > 0)) {
                                                tokenCount++;
                                                String token = tokens[tokenIndex].trim();
                                                if (token.length() > 0) {
                                                    if (!StringUtils.left(token, 1).equals("!") && !StringUtils.left(token, 1).equals("！")) {
                                                        if (targetText.contains(token)) {
                                                            matchCount++;
                                                        }
                                                    } else {
                                                        if (!targetText.contains(StringUtils.midString(token, 2, 99))) {
                                                            matchCount++;
                                                        }
                                                    }
                                                } else {
                                                    matchCount++;
                                                }

                                            }
                                        }

                                        // Example in all-token mode with keyword "sale !spam": the
                                        // body "big sale" gives tokenCount 2 and matchCount 2, a
                                        // match; "sale spam" gives matchCount 1, no match. A
                                        // keyword that yields no usable tokens leaves tokenCount 0
                                        // and never matches.
                                        if ((tokenCount > 0) && (tokenCount == matchCount)) {
                                            subMatch = true;
                                        }
                                    } catch (Exception e) {
                                        subMatch = false;
                                    }
                                }

                                // Pick match
                                if ((keywordRuleCount > 0) && (subMatch == true)) {
                                    {
                                        // Strict less-than keeps the earliest rule in list order
                                        // when two matches share a style. Example: matching rules
                                        // with styles 3, 1 and 1 at indexes 0, 2 and 5 give
                                        // matchedIdx 2.
                                        if (rule.getStyle() < minStyle) {
                                            minStyle = rule.getStyle();
                                            matchedIdx = modeIndex;
                                        }

                                        // Clearing hasDefaultRule does not stop the final block,
                                        // because matched is set in the same step; a later mode 1
                                        // rule in the loop sets it back to true.
                                        hasDefaultRule = false;
                                        matched = true;
                                    }
                                }
                            }
                        }

                    }
                }

                // Without a keyword match, fall back to the package's default rule
                if (hasDefaultRule || matched) {
                    // If no keyword rule was picked, matchedIdx takes modeFallback, also when only
                    // an empty pattern set matched. modeFallback is -1 with no default rule, and
                    // get(-1) then throws. The outer catch turns that into -1.
                    if ((keywordRuleCount <= 0) || (matched != true) || (matchedIdx < 0)) {
                        // Example: a mode 1 rule at index 4 and a mode 2 rule at index 7 whose
                        // keywords miss give matchedIdx 4; had the mode 2 rule matched, the result
                        // would be 7.
                        matchedIdx = modeFallback;
                    }
                    ruleSet.get(matchedIdx).getLevel();
                }
            }

        } catch (Exception e) {
            // Any exception, such as one from a null pkgId, bodyText or rule title, ends with
            // index -1, while matchType keeps whatever was set before the failure.
            matchedIdx = -1;
            e.getMessage();
        }

        // The index is -1 when a filter suppressed matching, when no rule applied, or on error;
        // otherwise it is a position in the ruleSet exactly as passed in.
        result.index = matchedIdx;
        result.type = matchType;

        return result;
    }

    /**
     * Find the order (priority value) of the default rule for a given package.
     * Only rules with mode == 1 are considered; the last one found wins.
     *
     * @param ruleSet  List of notification rules
     * @param pkgId     Package name to match
     * @return The order found, or 9999 if none or on error
     */
    public static int findLowestOrder(List<Settings2> ruleSet, String pkgId) {
        // 9999 marks "no default rule"; a found mode 1 rule usually returns -1, since loadRules
        // gives mode 1 rules style -1 when no order was stored.
        short baseIdx = 9999;
        short foundIdx = 9999;
        try {
            for (int nr = 0; nr < ruleSet.size(); nr++) {
                Settings2 rule = ruleSet.get(nr);
                // Only exact title equality counts here; unlike evaluateMatch, dialer titles get
                // no substring match.
                if (rule.getTitle().equals(pkgId)) {
                    if (rule.getMode() == 1) {
                        foundIdx = rule.getStyle();
                    }
                }
            }
            // Copied only after the whole loop finishes, so an exception partway through returns
            // 9999 even if a rule was already found.
            baseIdx = foundIdx;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        // Return the priority (order) of the matched rule, or 9999 if none.
        return baseIdx;
    }

    /**
     * Example: buildKey("order", 12) returns "order12". toString gives a new String, so clearing
     * the shared buffer on the next call does not change earlier results.
     */
    private static String buildKey(String prefix, int index) {
        keyBuffer.setLength(0);
        keyBuffer.append(prefix).append(index);
        return keyBuffer.toString();
    }

    /**
     * Read the log mode preference
     */
    public static boolean readLogMode(SharedPreferences prefs) {
        boolean isLogMode = false;
        try {
            // getBoolean throws ClassCastException when "logMode" holds a non-boolean value; the
            // catch then returns false and logs the message with the "getLogMode:" prefix.
            isLogMode = prefs.getBoolean("logMode", false);
        } catch (Exception e) {
            isLogMode = false;
            e.getMessage();
            keyBuffer.setLength(0);
            keyBuffer.append("getLogMode:").append(e.getMessage());
            Log.e(logTag, keyBuffer.toString());
        }
        return isLogMode;
    }

    /**
     * Returns true only when the Base64 value stored under "payloadAds" decodes to UTF-8 text that
     * starts with "MINDS_" and also contains "_ITK_".
     */
    public static boolean hasAdsPayload(SharedPreferences prefs) {
        boolean exists = false;

        try {
            // Flag 0 is Base64.DEFAULT. A missing key gives "", which decodes to an empty string
            // and so to false; a malformed value makes decode throw IllegalArgumentException,
            // which the catch turns into false.
            byte[] decodedBytes = Base64.decode(prefs.getString("payloadAds", ""), 0);
            String decodedStr = new String(decodedBytes, "UTF-8");
            if (decodedStr.length() > 0) {
                if (StringUtils.left(decodedStr, 6).equals("MINDS_")) {

                    // Since the text starts with the six-character prefix, "_ITK_" can be found at
                    // index 5 at the earliest (as in "MINDS_ITK_"), so this test only rejects text
                    // where it is absent.
                    if (decodedStr.indexOf("_ITK_") > 0) {
                        exists = true;
                    } else {
                        exists = false;
                    }
                } else {
                    exists = false;
                }
            } else {
                exists = false;
            }

        } catch (Exception e) {
            exists = false;
            e.getMessage();

        }
        return exists;
    }

    /**
     * Applies the same test to "payload" and, only if that fails, to "payloadRel". An exception
     * while reading or decoding "payload" ends in false without trying "payloadRel".
     */
    public static boolean hasPayload(SharedPreferences prefs) {
        boolean exists = false;

        try {
            byte[] decodedBytes = Base64.decode(prefs.getString("payload", ""), 0);
            String decodedStr = new String(decodedBytes, "UTF-8");
            if (decodedStr.length() > 0) {
                if (StringUtils.left(decodedStr, 6).equals("MINDS_")) {

                    if (decodedStr.indexOf("_ITK_") > 0) {
                        exists = true;
                    } else {
                        exists = false;
                    }
                } else {
                    exists = false;
                }
            } else {
                exists = false;
            }

            // Fall back to payloadRel
            if (exists != true) {
                byte[] decodedBytes2 = Base64.decode(prefs.getString("payloadRel", ""), 0);
                String decodedStr2 = new String(decodedBytes2, "UTF-8");
                if (decodedStr2.length() > 0) {
                    if (StringUtils.left(decodedStr2, 6).equals("MINDS_")) {

                        if (decodedStr2.indexOf("_ITK_") > 0) {
                            exists = true;
                        } else {
                            exists = false;
                        }
                    } else {
                        exists = false;
                    }
                } else {
                    exists = false;
                }
            }

        } catch (Exception e) {
            exists = false;
            e.getMessage();

        }
        return exists;
    }

    /**
     * Applies the hasAdsPayload test to "payloadRel" alone, the same key hasPayload falls back to.
     */
    public static boolean hasRelPayload(SharedPreferences prefs) {
        boolean exists = false;

        try {
            byte[] decodedBytes = Base64.decode(prefs.getString("payloadRel", ""), 0);
            String decodedStr = new String(decodedBytes, "UTF-8");
            if (decodedStr.length() > 0) {
                if (StringUtils.left(decodedStr, 6).equals("MINDS_")) {

                    if (decodedStr.indexOf("_ITK_") > 0) {
                        exists = true;
                    } else {
                        exists = false;
                    }
                } else {
                    exists = false;
                }
            } else {
                exists = false;
            }

        } catch (Exception e) {
            exists = false;
            e.getMessage();

        }
        return exists;
    }

    /**
     * Defaults to true both when "UseProx" is absent and when reading it throws, so only a stored
     * false turns it off.
     */
    public static boolean loadUseProxy(SharedPreferences prefs) {
        boolean useProxy = true;
        try {
            useProxy = prefs.getBoolean("UseProx", true);
        } catch (Exception e) {
            e.getMessage();
            useProxy = true;
        }

        return useProxy;
    }

    /**
     * Load wear-related settings into a ClientConfig instance
     */
    public static boolean loadClientConfig(SharedPreferences prefs, ClientConfig store) {
        // store is filled in place, and a missing key sets "" for that field. Returns false only
        // when a read throws; in that case the node id may already be set while the name is not.
        boolean result = false;
        try {
            store.setNodeId(prefs.getString("com_wearNode", ""));
            store.setNodeName(prefs.getString("com_wearName", ""));
            result = true;
        } catch (Exception e) {
            result = false;
            e.getMessage();
        }
        // Return true if settings loaded successfully
        return result;
    }

    /**
     * Load notification rules from SharedPreferences into ruleSet
     */
    public static boolean loadRules(SharedPreferences prefs, List<Settings2> ruleSet) {
        boolean loaded = false;
        try {
            // The list is cleared before reading, so after an exception it holds only the rules
            // read so far and the method returns false.
            ruleSet.clear();

            // Slots 1 to 200 form the key suffix, and a slot with a missing or empty pkgID is
            // skipped. The list therefore keeps slot order but not slot numbers: slots 1, 3 and 8
            // filled give list indexes 0, 1 and 2.
            for (int idx = 1; idx <= 200; idx++) {

                String idValue = prefs.getString(buildKey("pkgID", idx), "");

                if (idValue.length() > 0) {
                    Settings2 rule = new Settings2();

                    rule.setAutoStart(false);
                    // Mode defaults to 1; evaluateMatch treats mode 1 as the package's fallback
                    // rule and mode 2 as a keyword rule.
                    rule.setMode((short) prefs.getInt(buildKey("paramKb", idx), 1));
                    // In evaluateMatch the lower style wins and 6 or more disables a rule unless
                    // forced; findLowestOrder returns it. A stored 0 means unset: mode 1 rules get
                    // -1 and all others get 1.
                    rule.setStyle((short) prefs.getInt(buildKey("order", idx), 0));

                    if (rule.getMode() == 1) {
                        if (rule.getStyle() == 0) {
                            rule.setStyle((short) -1);
                        }
                    } else if (rule.getStyle() == 0) {
                        rule.setStyle((short) 1);
                    }

                    rule.setLevel((short) prefs.getInt(buildKey("paramID", idx), 1));
                    rule.setTitle(idValue);
                    rule.setSubtitle(prefs.getString(buildKey("pkgName", idx), ""));
                    rule.setTitle(prefs.getString(buildKey("pkgID", idx), ""));
                    rule.setSubtitle(prefs.getString(buildKey("pkgName", idx), ""));
                    // evaluateMatch skips a rule with count 2 for bodies classified as type 1 or
                    // 2; a stored 0 is raised to 1.
                    rule.setCount(prefs.getInt(buildKey("notifyAct", idx), 1));
                    if (rule.getCount() == 0) {
                        // Set option
                        rule.setCount(1);
                    }
                    rule.setWidth(prefs.getInt(buildKey("midokuOpt", idx), 1));
                    // A stored 0 becomes 2 for the one package id compared here and 1 for every
                    // other package; a missing key already gives 1.
                    if (rule.getWidth() == 0) {
                        // Set option
                        if (rule.getTitle().equals("com.twitter.android")) {
                            rule.setWidth(2);
                        } else {
                            rule.setWidth(1);
                        }

                    }
                    rule.setHeight((short) prefs.getInt(buildKey("movieType", idx), 0));
                    rule.setOffset(prefs.getInt(buildKey("youtubeUseKb", idx), 0));
                    rule.setYoutubeUri(prefs.getString(buildKey("youtubeUri", idx), ""));
                    rule.setYoutubeTitle(prefs.getString(buildKey("youtubeTitle", idx), ""));
                    rule.setPriority((short) prefs.getInt(buildKey("youtubeRot", idx), 0));
                    rule.setSpeed((short) prefs.getInt(buildKey("youtubeWifi", idx), 0));
                    rule.setQuality((short) prefs.getInt(buildKey("youtubeKb", idx), 0));
                    // A missing key gives 1, but a stored 0 becomes 3 below, so the two cases
                    // differ.
                    rule.setVolume(prefs.getInt(buildKey("youtubeLength", idx), 1));
                    rule.setStartTime(prefs.getInt(buildKey("youtubeTimeSt", idx), 0));
                    rule.setEndTime(prefs.getInt(buildKey("youtubeTimeEd", idx), 0));
                    rule.setBrightness((short) prefs.getInt(buildKey("youtubeNum", idx), 1));

                    // 0 means unset. A stored youtubeUri gives 1. Otherwise the default is 3 for mode 1
                    // and 2 for other modes. The sound and ring blocks below follow the same
                    // pattern.
                    if (rule.getOffset() == 0) {
                        if (rule.getYoutubeUri().length() == 0) {
                            // Default
                            if (rule.getMode() == 1) {
                                rule.setOffset(3);
                            } else {
                                rule.setOffset(2);
                            }
                        } else {
                            rule.setOffset(1);
                        }
                    }

                    // Quality 0, whether missing or stored, becomes 1.
                    if (rule.getQuality() == 0) {
                        rule.setQuality((short) 1);
                    }

                    rule.setDelay(prefs.getInt(buildKey("youtubeVol", idx), 0));
                    rule.setZoom((short) prefs.getInt(buildKey("youtubeVolKb", idx), 0));


                    // Defaults
                    if (rule.getVolume() == 0) {
                        rule.setVolume(3);
                    }

                    if (rule.getBrightness() == 0) {
                        rule.setBrightness((short) 1);
                    }

                    // Example: youtubeVol 5 with youtubeVolKb unset gives zoom 2; youtubeVol 0
                    // gives zoom 1.
                    if (rule.getZoom() == 0) {
                        if (rule.getDelay() == 0) {
                            rule.setZoom((short) 1);
                        } else {
                            rule.setZoom((short) 2);
                        }
                    }

                    rule.setDuration(prefs.getInt(buildKey("youtubeVolForce", idx), 0));

                    // With zoom 1 any stored youtubeVolForce is dropped and duration becomes 0.
                    if (rule.getZoom() == 1) {
                        rule.setDuration(0);
                    }

                    rule.setPhase(prefs.getInt(buildKey("youtubeSilentForce", idx), 0));
                    // The same mode-based default, 3 for mode 1 and 2 otherwise, is applied
                    // further down to lead, hue, aperture, frames, sessionId and originX.
                    if (rule.getPhase() == 0) {
                        if (rule.getMode() == 1) {
                            rule.setPhase(3);
                        } else {
                            rule.setPhase(2);
                        }
                    }

                    rule.setExtra(prefs.getInt(buildKey("youtubeSleepOnly", idx), 0));

                    // Sound
                    rule.setIndex(prefs.getInt(buildKey("soundUseKb", idx), 0));
                    rule.setSoundUri(prefs.getString(buildKey("soundUri", idx), ""));
                    rule.setSoundTitle(prefs.getString(buildKey("soundTitle", idx), ""));
                    rule.setAlpha((short) prefs.getInt(buildKey("soundKb", idx), 0));
                    rule.setScale((short) prefs.getInt(buildKey("soundTime", idx), 1));
                    rule.setKind((short) prefs.getInt(buildKey("soundNum", idx), 1));

                    if (rule.getIndex() == 0) {
                        if (rule.getSoundUri().length() == 0) {
                            // default
                            if (rule.getMode() == 1) {
                                rule.setIndex(3);
                            } else {
                                rule.setIndex(2);
                            }
                        } else {
                            rule.setIndex(1);
                        }
                    }

                    if (rule.getAlpha() == 0) {
                        rule.setAlpha((short) 2);
                    }

                    rule.setGap(prefs.getInt(buildKey("soundVol", idx), 0));
                    rule.setShift((short) prefs.getInt(buildKey("soundVolKb", idx), 0));


                    // Scale is 1 when the key is missing but 3 when the stored value is 0.
                    if (rule.getScale() == 0) {
                        rule.setScale((short) 3);
                    }


                    if (rule.getKind() == 0) {
                        rule.setKind((short) 1);
                    }

                    // Shift follows the zoom rule: 1 when soundVol is 0, 2 otherwise; shift 1 then
                    // zeroes bias just below.
                    if (rule.getShift() == 0) {
                        if (rule.getGap() == 0) {
                            rule.setShift((short) 1);
                        } else {
                            rule.setShift((short) 2);
                        }
                    }

                    rule.setBias(prefs.getInt(buildKey("soundVolForce", idx), 0));
                    if (rule.getShift() == 1) {
                        // Disable
                        rule.setBias(0);
                    }

                    rule.setLead(prefs.getInt(buildKey("soundSilentForce", idx), 0));
                    if (rule.getLead() == 0) {
                        if (rule.getMode() == 1) {
                            rule.setLead(3);
                        } else {
                            rule.setLead(2);
                        }
                    }

                    rule.setTrail(prefs.getInt(buildKey("soundVol2", idx), 0));
                    rule.setSampling((short) prefs.getInt(buildKey("soundVolKb2", idx), 0));


                    // Values 0 and 1 are both replaced. Mode 1 gets sampling 2, and trail copies
                    // gap only when shift is 1 and gap is above 0. With the defaults above that
                    // needs soundVolKb stored as 1 with a positive soundVol. Example: soundVolKb 1
                    // and soundVol 7 give trail 7; soundVolKb unset and soundVol 7 give shift 2
                    // and trail 10. Other modes get sampling 3 and keep the stored trail.
                    if (rule.getSampling() <= 1) {
                        if (rule.getMode() == 1) {
                            rule.setSampling((short) 2);
                            if (rule.getShift() == 1) {
                                // Copy volume
                                if (rule.getGap() > 0) {
                                    rule.setTrail(rule.getGap());
                                } else {
                                    rule.setTrail(10);
                                }
                            } else {
                                rule.setTrail(10);
                            }
                        } else {
                            rule.setSampling((short) 3);
                        }
                    }

                    rule.setMargin(prefs.getInt(buildKey("soundTimeSt", idx), 0));
                    rule.setPadding(prefs.getInt(buildKey("soundTimeEd", idx), 0));
                    rule.setRadius(prefs.getInt(buildKey("soundSleepOnly", idx), 0));
                    rule.setSides(prefs.getInt(buildKey("soundPause", idx), 0));

                    // Ring
                    rule.setSteps(prefs.getInt(buildKey("ringUseKb", idx), 0));
                    rule.setRingUri(prefs.getString(buildKey("ringUri", idx), ""));
                    rule.setRingTitle(prefs.getString(buildKey("ringTitle", idx), ""));
                    rule.setWeight(prefs.getInt(buildKey("ringVol", idx), 0));
                    rule.setOpacity((short) prefs.getInt(buildKey("ringVolKb", idx), 0));


                    if (rule.getSteps() == 0) {
                        if (rule.getRingUri().length() == 0) {
                            // default
                            if (rule.getMode() == 1) {
                                rule.setSteps(3);
                            } else {
                                rule.setSteps(2);
                            }
                        } else {
                            rule.setSteps(1);
                        }
                    }

                    // Opacity mirrors shift: 1 when ringVol is 0, else 2; opacity 1 then clears
                    // pitch.
                    if (rule.getOpacity() == 0) {
                        if (rule.getWeight() == 0) {
                            rule.setOpacity((short) 1);
                        } else {
                            rule.setOpacity((short) 2);
                        }
                    }

                    rule.setPitch(prefs.getInt(buildKey("ringVolForce", idx), 0));
                    if (rule.getOpacity() == 1) {
                        // Disable volume
                        rule.setPitch(0);
                    }

                    rule.setHue(prefs.getInt(buildKey("ringSilentForce", idx), 0));
                    if (rule.getHue() == 0) {
                        // Silent mode
                        if (rule.getMode() == 1) {
                            rule.setHue(3);
                        } else {
                            rule.setHue(2);
                        }
                    }

                    rule.setSaturation(prefs.getInt(buildKey("ringVol2", idx), 0));
                    rule.setContrast((short) prefs.getInt(buildKey("ringVolKb2", idx), 0));

                    // Contrast and saturation are derived from opacity and weight exactly as
                    // sampling and trail are derived from shift and gap in the sound block.
                    if (rule.getContrast() <= 1) {
                        if (rule.getMode() == 1) {
                            rule.setContrast((short) 2);
                            if (rule.getOpacity() == 1) {
                                // copy vol
                                if (rule.getWeight() > 0) {
                                    rule.setSaturation(rule.getWeight());
                                } else {
                                    rule.setSaturation(10);
                                }
                            } else {
                                rule.setSaturation(10);
                            }

                        } else {
                            rule.setContrast((short) 3);
                        }
                    }

                    rule.setGain(prefs.getInt(buildKey("ringTimeSt", idx), 0));
                    rule.setExposure(prefs.getInt(buildKey("ringTimeEd", idx), 0));
                    rule.setFocus(prefs.getInt(buildKey("ringStream", idx), 0));
                    rule.setIso(prefs.getInt(buildKey("ringVibeOff", idx), 0));

                    // Ring vibration
                    rule.setAperture(prefs.getInt(buildKey("ringVibePat", idx), 0));
                    rule.setPresetName(prefs.getString(buildKey("ringVibeTitle", idx), ""));

                    if (rule.getAperture() == 0) {
                        if (rule.getMode() == 1) {
                            rule.setAperture(3);
                        } else {
                            rule.setAperture(2);
                        }
                    }

                    rule.setFrames(prefs.getInt(buildKey("vibeWearLine", idx), 0));
                    rule.setFps(prefs.getInt(buildKey("vibePatLine", idx), 0));
                    rule.setUrl(prefs.getString(buildKey("vibeTitleLine", idx), ""));

                    if (rule.getFrames() == 0) {
                        if (rule.getMode() == 1) {
                            rule.setFrames(3);
                        } else {
                            rule.setFrames(2);
                        }
                    }

                    // Vibration
                    rule.setVibePattern((short) prefs.getInt(buildKey("vibePat", idx), 0));
                    rule.setVibeTitle(prefs.getString(buildKey("vibeTitle", idx), ""));
                    rule.setVibeCount((short) prefs.getInt(buildKey("vibeNum", idx), 1));

                    // Only mode 1 rules turn an unset vibration pattern into -1; other modes keep
                    // 0.
                    if (rule.getMode() == 1) {
                        if (rule.getVibePattern() == 0) {
                            rule.setVibePattern((short) -1);
                        }
                    }

                    rule.setBufferSize(prefs.getInt(buildKey("vibeSleepOnly", idx), 0));
                    rule.setSessionId(prefs.getInt(buildKey("vibeWear", idx), 0));

                    // Wearable
                    loadClientConfig(prefs, wearStore);
                    rule.setWearNode(wearStore.getNodeId());
                    rule.setWearName(wearStore.getNodeName());

                    if (rule.getSessionId() == 0) {
                        if (rule.getMode() == 1) {
                            rule.setSessionId(3);
                        } else {
                            rule.setSessionId(2);
                        }
                    }

                    rule.setRank((short) prefs.getInt(buildKey("vibePatWear", idx), 0));
                    rule.setToken(prefs.getString(buildKey("vibeTitleWear", idx), ""));
                    rule.setRetry((short) prefs.getInt(buildKey("vibeNumWear", idx), 0));

                    // LED
                    rule.setMaxSize(prefs.getInt(buildKey("ledType", idx), 0));
                    rule.setLayer(prefs.getInt(buildKey("ledColor", idx), 0));
                    rule.setCustomColor(prefs.getInt(buildKey("ledColorC", idx), 0));
                    rule.setMessage(prefs.getString(buildKey("ledTitle", idx), ""));
                    rule.setStatus((short) prefs.getInt(buildKey("ledSpeed", idx), 0));
                    // Speed codes 0 and 1 map to 12, 2 to 13 and 3 to 15; any other stored value
                    // is kept unchanged.
                    if ((rule.getStatus() == 0) || (rule.getStatus() == 1)) {
                        rule.setStatus((short) 12);
                    } else if (rule.getStatus() == 2) {
                        rule.setStatus((short) 13);
                    } else if (rule.getStatus() == 3) {
                        rule.setStatus((short) 15);
                    }
                    rule.setCode(prefs.getInt(buildKey("virtualLed", idx), 0));

                    // Code defaults to 1 for mode 1 and 2 otherwise, and the maxSize choice below
                    // depends on it.
                    if (rule.getMode() == 1) {
                        if (rule.getCode() == 0) {
                            rule.setCode(1);
                        }
                    } else {
                        if (rule.getCode() == 0) {
                            rule.setCode(2);
                        }
                    }

                    rule.setLimit(prefs.getInt(buildKey("virtualLedTime", idx), 0));
                    rule.getLimit();
                    rule.setWindow(prefs.getInt(buildKey("virtualLedThin", idx), 1));
                    if (rule.getWindow() == 0) {
                        rule.setWindow(1);
                    }

                    // Radius becomes 10 whether it is missing or stored as 0; the two float
                    // positions below behave the same way with 100.
                    rule.setThreshold(prefs.getInt(buildKey("virtualLedRadius", idx), 10));
                    if (rule.getThreshold() == 0) {
                        rule.setThreshold(10);
                    }

                    rule.setRatio(prefs.getFloat(buildKey("virtualLedPosX", idx), 100.0f));
                    if (rule.getRatio() == 0) {
                        rule.setRatio(100.0f);
                    }

                    rule.setAngle(prefs.getFloat(buildKey("virtualLedPosY", idx), 100.0f));
                    if (rule.getAngle() == 0) {
                        rule.setAngle(100.0f);
                    }

                    rule.setBits(prefs.getInt(buildKey("virtualLedBattery", idx), 0));
                    if (rule.getMode() == 1) {
                        if (rule.getBits() == 0) {
                            rule.setBits(1);
                        }
                    } else {
                        if (rule.getBits() == 0) {
                            rule.setBits(2);
                        }
                    }

                    rule.setMask(prefs.getInt(buildKey("virtualLedBatteryLvl", idx), 0));
                    // A stored 0 becomes 20, the same value a missing key falls through to.
                    if (rule.getMask() == 0) {
                        rule.setMask(20);
                    }

                    rule.setOffsetX(prefs.getInt(buildKey("flashPat", idx), 0));
                    rule.setDescription(prefs.getString(buildKey("flashTitle", idx), ""));
                    rule.setSummary(prefs.getString(buildKey("flashCamera", idx), ""));

                    // For non-default rules an unset color becomes Color.BLACK, so a stored 0 and
                    // an explicit black end up the same.
                    if (rule.getMode() != 1) {
                        // Notification LED
                        if (rule.getLayer() == 0) {
                            rule.setLayer(Color.BLACK);
                        }
                        // Example for a mode 2 rule with every LED key unset: code becomes 2 and
                        // color BLACK, so maxSize is 2. With virtualLed stored as 1 and a
                        // non-black color other than 1, maxSize is 10. With virtualLed 3 or more,
                        // maxSize is 12 unless the color is 1.
                        if (rule.getMaxSize() == 0) {
                            if (rule.getCode() <= 1) {
                                if (rule.getLayer() == 1) {
                                    rule.setMaxSize(1);
                                } else if (rule.getLayer() != Color.BLACK) {
                                    rule.setMaxSize(10);
                                } else {
                                    rule.setMaxSize(2);
                                }
                            } else if (rule.getCode() == 2) {
                                if (rule.getLayer() == 1) {
                                    rule.setMaxSize(1);
                                } else {
                                    rule.getLayer();
                                    rule.setMaxSize(2);
                                }
                            } else {

                                if (rule.getLayer() == 1) {
                                    rule.setMaxSize(1);
                                } else {
                                    rule.getLayer();
                                    rule.setMaxSize(12);
                                }
                            }
                        }
                    } else {

                        // Mode 1 rules default the color to 1 instead of black, and an unset flash
                        // pattern becomes 1 with its title cleared.
                        if (rule.getLayer() == 0) {
                            rule.setLayer(1);
                        }
                        if (rule.getOffsetX() == 0) {
                            rule.setOffsetX(1);
                            rule.setDescription("");

                        }
                        // Example for a mode 1 rule with every LED key unset: code 1 and color 1
                        // give maxSize 1. A stored color other than 1 gives 10 while code stays 1,
                        // and 12 when virtualLed holds any value other than 1.
                        if (rule.getMaxSize() == 0) {
                            if (rule.getCode() != 1) {
                                if (rule.getLayer() == 1) {
                                    rule.setMaxSize(1);
                                } else {
                                    rule.setMaxSize(12);
                                }
                            } else {
                                if (rule.getLayer() == 1) {
                                    rule.setMaxSize(1);
                                } else {
                                    rule.setMaxSize(10);
                                }
                            }
                        }
                    }

                    // Snooze values take the same defaults for a missing key and for a stored 0:
                    // density 1, ceiling 10, floor 1; grade stays as stored.
                    rule.setGrade((short) prefs.getInt(buildKey("snzKb", idx), 0));
                    rule.setDensity((short) prefs.getInt(buildKey("snzTime", idx), 1));
                    rule.setCeiling((short) prefs.getInt(buildKey("snzNum", idx), 10));
                    rule.setFloor((short) prefs.getInt(buildKey("snzMode", idx), 1));

                    if (rule.getDensity() == 0) {
                        rule.setDensity((short) 1);
                    }

                    if (rule.getCeiling() == 0) {
                        rule.setCeiling((short) 10);
                    }

                    if (rule.getFloor() == 0) {
                        rule.setFloor((short) 1);
                    }

                    rule.setLeft(prefs.getInt(buildKey("noStopOn", idx), 0));
                    rule.setRight(prefs.getInt(buildKey("noStopRemove", idx), 0));
                    rule.setTop(prefs.getInt(buildKey("noStopBtn", idx), 0));

                    rule.setBottom(prefs.getInt(buildKey("notifyOffset", idx), 0));
                    rule.setOriginX(prefs.getInt(buildKey("displayOn", idx), 0));

                    if (rule.getOriginX() == 0) {
                        if (rule.getMode() == 1) {
                            rule.setOriginX(3);
                        } else {
                            rule.setOriginX(2);
                        }
                    }


                    // originY may be replaced below when no time slot has an end time.
                    rule.setOriginY(prefs.getInt(buildKey("timeUseKb", idx), 0));

                    boolean isEmpty = true;
                    // The slot count comes from the Settings2 array. Keys put a one-based slot
                    // number before the rule number: slot index 0 of rule 5 reads "nfTime1St5",
                    // "nfTime1Ed5" and "nfTime1Kb5".
                    for (short slot = 0; slot < rule.getSlots().length; slot++) {
                        timeKeyBuffer.setLength(0);
                        timeKeyBuffer.append("nfTime").append(slot + 1).append("St").append(idx);
                        rule.getSlots()[slot].setStartTime(prefs.getString(timeKeyBuffer.toString(), ""));
                        timeKeyBuffer.setLength(0);
                        timeKeyBuffer.append("nfTime").append(slot + 1).append("Ed").append(idx);
                        rule.getSlots()[slot].setEndTime(prefs.getString(timeKeyBuffer.toString(), ""));
                        timeKeyBuffer.setLength(0);
                        timeKeyBuffer.append("nfTime").append(slot + 1).append("Kb").append(idx);
                        rule.getSlots()[slot].setSlotKind((short) prefs.getInt(timeKeyBuffer.toString(), 0));
                        // Only the end time decides whether a slot counts as set; a start time
                        // alone leaves isEmpty true.
                        if (rule.getSlots()[slot].getEndTime().length() > 0) {
                            isEmpty = false;
                        }

                    }
                    // With no end time in any slot, the rule gets originY 1 and a whole-day first
                    // slot of kind 3, whatever originY was read above.
                    if (isEmpty == true) {
                        rule.setOriginY(1);
                        // Set default on
                        rule.getSlots()[0].setStartTime("00:00");
                        rule.getSlots()[0].setEndTime("23:59");
                        rule.getSlots()[0].setSlotKind((short) 3);
                    }

                    // Defaults
                    if (rule.getOriginY() == 0) {
                        // Reached with 0 only when some slot had an end time; mode 2 rules then
                        // get 2, while mode 1 and other modes keep 0.
                        if (rule.getMode() == 2) {
                            rule.setOriginY(2);
                        }

                    }

                    // Keyword
                    rule.setKeyword(prefs.getString(buildKey("keyword", idx), ""));
                    // Missing keywordKb gives 1, which in evaluateMatch means every token must
                    // match with case ignored. A value of 2 means any token may match,
                    // case-sensitive. Any other value means all tokens must match, case-sensitive.
                    rule.setKeywordMode((short) prefs.getInt(buildKey("keywordKb", idx), 1));
                    rule.setSerial(prefs.getInt(buildKey("kwUpLow", idx), 0));

                    // Rules are added in slot order. evaluateMatch depends on that order to break
                    // style ties and to take the last mode 1 rule as fallback.
                    ruleSet.add(rule);
                }
            }

            // Also true when no slot held a rule, in which case the list is left empty.
            loaded = true;

        } catch (Exception e) {
            loaded = false;
            e.getMessage();
        }

        // Return true if the rules were loaded
        return loaded;
    }

}
