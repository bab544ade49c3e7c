package app.util2;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static StringBuffer timeBuffer = new StringBuffer();

    public static String replaceAllPlain(String source, String target, String replacement) {
        if (null != source) {
            int targetLength = target.length();
            StringBuffer buffer = new StringBuffer();

            int index;
            int start = 0;
            for(; targetLength > 0 && (index = source.indexOf(target, start)) != -1; start = index + targetLength) {
                buffer.append(source.substring(start, index));
                if (replacement.length() > 0) {
                    buffer.append(replacement);
                }
            }

            buffer.append(source.substring(start));
            return buffer.toString();
        } else {
            return "";
        }
    }

    public static String replaceRegex(String source, String regex, String replacement) {
        if (null != source) {
            try {
                source = source.replaceAll(regex, replacement);
            } catch (Exception e) {
                ;
            }

            return source;
        } else {
            return "";
        }
    }

    public static String left(String source, int count) {
        if (null == source) {
            return "";
        } else {
            return count > source.length() ? source : source.substring(0, count);
        }
    }

    public static String truncateByBytes(String source, Integer maxBytes, String charsetName) {
        StringBuffer buffer = new StringBuffer();
        int byteCount = 0;

        try {
            for(int i = 0; i < source.length(); ++i) {
                String ch = source.substring(i, i + 1);
                // each character counts as at most two bytes
                byteCount += Math.min(ch.getBytes(charsetName).length, 2);
                if (byteCount > maxBytes) {
                    break;
                }

                buffer.append(ch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

    public static String midString(String source, int start, int count) {
        if (null == source) {
            return null;
        } else {
            return count > source.length() - start + 1 ? source.substring(start - 1) : source.substring(start - 1, start + count - 1);
        }
    }

    public static String right(String source, int count) {
        if (null == source) {
            return "";
        } else {
            int length = source.length();
            return count > length ? source : source.substring(length - count, length);
        }
    }

    public static String[] splitWithQuotes(String source, String separator) {
        try {
            String joined;
            if (source.indexOf("\"") >= 0) {
                // separators inside quoted parts are masked with a NUL character before splitting
                Pattern pattern = Pattern.compile("\"(.*?)\"");
                Matcher matcher = pattern.matcher(source);
                matcher.reset();
                int position = 0;

                joined = "";
                while (matcher.find()) {
                    int groupCount = matcher.groupCount();

                    for(int group = 0; group < groupCount; ++group) {
                        String quoted = matcher.group(group);
                        joined = joined + source.substring(position, matcher.start(group)) + quoted.replaceAll(separator, "\u0000");
                        position = matcher.end(group);
                    }
                }

                source = joined + source.substring(position);
            }

            String[] parts = source.split(separator);

            for(int i = 0; i < parts.length; ++i) {
                parts[i] = parts[i].replaceAll("\u0000", separator);
                parts[i] = parts[i].replaceAll("^\"|\"$", "");
                parts[i] = parts[i].replaceAll("^!\"", "!");
                parts[i] = parts[i].replaceAll("\"\"", "\"");
            }

            return parts;
        } catch (Exception e) {
            Log.e("Str_Split:", e.toString());
            return new String[0];
        }
    }

    public static String findFirstMatch(String source, String regex) {
        String result = "";

        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                result = matcher.group();
            }
        } catch (Exception e) {
            ;
        }

        return result;
    }

    public static String formatDateTimeCompact() {
        Calendar calendar = Calendar.getInstance();
        String result = "";

        try {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            timeBuffer.setLength(0);
            timeBuffer.append((new DecimalFormat("0000")).format(year));
            timeBuffer.append((new DecimalFormat("00")).format(month));
            timeBuffer.append((new DecimalFormat("00")).format(day));
            timeBuffer.append((new DecimalFormat("00")).format(hour));
            timeBuffer.append((new DecimalFormat("00")).format(minute));
            timeBuffer.append((new DecimalFormat("00")).format(second));
            result = timeBuffer.toString();
        } catch (Exception e) {
            ;
        }

        return result;
    }

    public static String formatHourMinute() {
        Calendar calendar = Calendar.getInstance();
        String result = "";

        try {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            timeBuffer.setLength(0);
            timeBuffer.append((new DecimalFormat("00")).format(hour));
            timeBuffer.append(":");
            timeBuffer.append((new DecimalFormat("00")).format(minute));
            result = timeBuffer.toString();
        } catch (Exception e) {
            ;
        }

        return result;
    }

    public static String formatTimestamp(long millis) {
        String result = "";

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            result = format.format(millis);
        } catch (Exception e) {
            Log.e("toStringYmdHns:", e.toString());
        }

        return result;
    }
}
