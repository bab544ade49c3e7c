/*
 * Holds a set of settings values with getters and setters, and lets an instance be written to and
 * rebuilt from an Android Parcel or copied with clone. The default constructor sets starting
 * values and fills five NotificationData slots. writeToParcel emits every instance field in one
 * fixed sequence, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same sequence. clone copies all fields, then gives the copy its own slots array with cloned
 * elements. The getters for kind, scale and vibeCount store 1 back when they find 0, so reading
 * them can change what is later parceled or cloned.
 */
package app.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field except slots holds a primitive or a String. Setters store values as given with no
 * range checks, and getters return them as stored, except for the three getters that turn 0 into
 * 1.
 */
public class Settings2 implements Cloneable, Parcelable {
  /**
   * Android rebuilds Parcelable objects by looking up a public static field with exactly this
   * name, so it must stay public, static and named CREATOR.
   */
  public static final Parcelable.Creator<Settings2> CREATOR = new Parcelable.Creator<Settings2>() {
    @Override
    public Settings2 createFromParcel(Parcel in) {
      // Delegates to the private constructor, which consumes values from the parcel's current
      // position in writeToParcel's order.
      return new Settings2(in);
    }

    @Override
    public Settings2[] newArray(int size) {
      // The returned array holds only nulls; nothing here fills it.
      return new Settings2[size];
    }
  };
  private boolean enabled;
  private short mode;
  private boolean autoStart;
  private short level;
  private short style;
  private String title;
  private String subtitle;
  private String note;
  private int count;
  private int width;
  private short height;
  private int depth;
  private int offset;
  private String youtubeUri;
  private String youtubeTitle;

  private short priority;
  private short quality;
  private short speed;
  private int startTime;
  private int endTime;
  private int volume;
  private short brightness;
  private int delay;
  private short zoom;
  private int duration;
  private int phase;
  private int extra;
  private int repeat;
  private int index;


  private String soundUri;
  private String soundTitle;
  private short alpha;
  private short scale;
  /**
   * getKind can overwrite this field, turning a stored 0 into 1, so a read through the getter may
   * change it.
   */
  private short kind;
  private int gap;
  private short shift;
  private int bias;
  private int lead;
  private int trail;
  private short sampling;
  private int margin;
  private int padding;
  private int radius;
  private int sides;
  private int steps;


  private String ringUri;
  private String ringTitle;
  private int weight;
  private short opacity;
  private int pitch;
  private int hue;
  private int saturation;
  private short contrast;
  private int gain;
  private int exposure;
  private int focus;
  private int iso;
  private int aperture;
  private String presetName;
  private int frames;
  private int fps;

  private String url;
  private int retries;
  private short vibePattern;
  private String vibeTitle;
  private short vibeCount;
  private int bufferSize;
  private int sessionId;

  private String wearNode;
  private String wearName;
  private short rank;
  private String token;
  private short retry;
  private int channel;
  private int layer;
  private int customColor;

  private String message;
  private int maxSize;
  private short status;

  private int code;
  private int limit;
  private int window;
  private int bits;
  private int mask;
  private int threshold;
  /**
   * ratio and angle are the only float fields, parceled with writeFloat and readFloat rather than
   * writeInt and readInt.
   */
  private float ratio;
  private float angle;
  private int offsetX;
  private String description;
  private String summary;
  private int modeCount;
  private short grade;
  private short density;
  private short ceiling;
  private short floor;
  private int left;
  private int right;
  private int top;
  private int bottom;
  private int originX;
  private int originY;


  /**
   * The element type must be Parcelable, since writeTypedArray and createTypedArray require it.
   * The length is not fixed: five after the default constructor, otherwise whatever length arrived
   * in a parcel, or null if a null array was sent.
   */
  private NotificationData[] slots;
  private String keyword;
  private short keywordMode;
  private int serial;
  /**
   * Sets the defaults for a new instance. Most numbers start at 0, but several start elsewhere
   * (count, depth, volume, repeat, vibeCount and others at 1; alpha 2, scale 3, steps 3; threshold and
   * ceiling 10; ratio and angle 100). Strings start empty rather than null.
   */
  public Settings2() {
    enabled = true;
    mode = 0;
    autoStart = true;
    level = 0;
    style = 1;
    title = "";
    subtitle = "";
    note = "";
    count = 1;
    width = 0;
    height = 0;
    depth = 1;
    offset = 0;
    youtubeUri = "";
    youtubeTitle = "";
    priority = 1;
    quality = 0;
    speed = 0;
    startTime = 0;
    endTime = 0;
    volume = 1;
    brightness = 1;
    delay = 0;
    zoom = 0;
    duration = 0;
    phase = 0;
    extra = 0;
    repeat = 1;
    index = 0;


    soundUri = "";
    soundTitle = "";
    alpha = 2;
    scale = 3;
    kind = 1;
    gap = 0;
    shift = 0;
    bias = 0;
    lead = 0;
    trail = 0;
    sampling = 0;
    margin = 0;
    padding = 0;
    radius = 0;
    sides = 0;
    steps = 3;


    ringUri = "";
    ringTitle = "";
    weight = 0;
    opacity = 0;
    pitch = 0;
    hue = 0;
    saturation = 0;
    contrast = 0;
    gain = 0;
    exposure = 0;
    focus = 0;
    iso = 0;
    aperture = 0;
    presetName = "";
    frames = 0;
    fps = 0;

    url = "";
    retries = 1;
    vibePattern = 0;
    vibeTitle = "";
    vibeCount = 1;
    bufferSize = 0;
    sessionId = 0;

    wearNode = "";
    wearName = "";
    rank = 0;
    token = "";
    retry = 0;
    channel = 1;
    layer = 0;
    customColor = 0;

    message = "";
    maxSize = 0;
    status = 0;


    code = 1;
    limit = 0;
    window = 1;
    bits = 0;
    mask = 0;
    threshold = 10;
    ratio = 100;
    angle = 100;
    offsetX = 0;
    description = "";
    summary = "";
    modeCount = 1;
    grade = 0;
    density = 1;
    ceiling = 10;
    floor = 1;
    left = 0;
    right = 0;
    top = 0;
    bottom = 0;
    originX = 0;
    originY = 0;


    slots = new NotificationData[5];
    keyword = "";
    keywordMode = 1;
    serial = 0;
    // Every position gets an object because clone calls clone on each element and stops at the
    // first null.
    for (int i = 0; i < this.slots.length; ++i) {
      this.slots[i] = new NotificationData();
    }
  }
  private Settings2(Parcel in) {
    enabled = true;
    mode = 0;
    autoStart = true;
    level = 0;
    style = 1;
    title = "";
    subtitle = "";
    note = "";
    count = 1;
    width = 0;
    height = 0;
    depth = 1;
    offset = 0;
    youtubeUri = "";
    youtubeTitle = "";
    priority = 1;
    quality = 0;
    speed = 0;
    startTime = 0;
    endTime = 0;
    volume = 1;
    brightness = 1;
    delay = 0;
    zoom = 0;
    duration = 0;
    this.phase = 0;
    extra = 0;
    repeat = 1;
    index = 0;


    soundUri = "";
    soundTitle = "";
    alpha = 2;
    scale = 3;
    kind = 1;
    gap = 0;
    shift = 0;
    bias = 0;
    lead = 0;
    trail = 0;
    sampling = 0;
    margin = 0;
    padding = 0;
    radius = 0;
    sides = 0;
    steps = 3;


    ringUri = "";
    ringTitle = "";
    weight = 0;
    opacity = 0;
    pitch = 0;
    hue = 0;
    saturation = 0;
    contrast = 0;
    gain = 0;
    exposure = 0;
    focus = 0;
    iso = 0;
    aperture = 0;
    presetName = "";
    frames = 0;
    fps = 0;

    url = "";
    retries = 1;
    vibePattern = 0;
    vibeTitle = "";
    vibeCount = 1;
    bufferSize = 0;
    sessionId = 0;

    wearNode = "";
    wearName = "";
    rank = 0;
    token = "";
    retry = 0;
    channel = 1;
    layer = 0;
    customColor = 0;

    message = "";
    maxSize = 0;
    status = 0;


    code = 1;
    limit = 0;
    window = 1;
    bits = 0;
    mask = 0;
    threshold = 10;
    ratio = 100;
    angle = 100;
    offsetX = 0;
    description = "";
    summary = "";
    modeCount = 1;
    grade = 0;
    density = 1;
    ceiling = 10;
    floor = 1;
    left = 0;
    right = 0;
    top = 0;
    bottom = 0;
    originX = 0;
    originY = 0;


    slots = new NotificationData[5];
    keyword = "";
    keywordMode = 1;
    serial = 0;

    // Read order must mirror writeToParcel exactly.
    enabled = in.readByte() != 0;
    // Short fields travel as ints and are narrowed back here. Because writeToParcel widens a
    // short, the value returns exactly, for example -5 stays -5.
    mode = (short) in.readInt();
    autoStart = in.readByte() != 0;
    level = (short) in.readInt();
    style = (short) in.readInt();
    // readString returns null where writeString was given null, so after a round trip these String
    // fields can be null even though both constructors start them as empty.
    title = in.readString();
    subtitle = in.readString();
    note = in.readString();
    count = in.readInt();
    width = in.readInt();
    height = (short) in.readInt();
    depth = in.readInt();
    offset = in.readInt();
    youtubeUri = in.readString();
    youtubeTitle = in.readString();
    priority = (short) in.readInt();
    quality = (short) in.readInt();
    speed = (short) in.readInt();
    startTime = in.readInt();
    endTime = in.readInt();
    volume = in.readInt();
    brightness = (short) in.readInt();
    delay = in.readInt();
    zoom = (short) in.readInt();
    duration = in.readInt();
    this.phase = in.readInt();
    extra = in.readInt();
    repeat = in.readInt();
    index = in.readInt();
    soundUri = in.readString();
    soundTitle = in.readString();
    alpha = (short) in.readInt();
    scale = (short) in.readInt();
    kind = (short) in.readInt();
    gap = in.readInt();
    shift = (short) in.readInt();
    bias = in.readInt();
    lead = in.readInt();
    trail = in.readInt();
    sampling = (short) in.readInt();
    margin = in.readInt();
    padding = in.readInt();
    radius = in.readInt();
    sides = in.readInt();
    steps = in.readInt();
    ringUri = in.readString();
    ringTitle = in.readString();
    weight = in.readInt();
    opacity = (short) in.readInt();
    pitch = in.readInt();
    hue = in.readInt();
    saturation = in.readInt();
    contrast = (short) in.readInt();
    gain = in.readInt();
    exposure = in.readInt();
    focus = in.readInt();
    iso = in.readInt();
    aperture = in.readInt();
    presetName = in.readString();
    frames = in.readInt();
    fps = in.readInt();
    url = in.readString();
    retries = in.readInt();
    vibePattern = (short) in.readInt();
    vibeTitle = in.readString();
    vibeCount = (short) in.readInt();
    bufferSize = in.readInt();
    sessionId = in.readInt();
    wearNode = in.readString();
    wearName = in.readString();
    rank = (short) in.readInt();
    token = in.readString();
    retry = (short) in.readInt();
    channel = in.readInt();
    maxSize = in.readInt();
    layer = in.readInt();
    customColor = in.readInt();
    message = in.readString();
    status = (short) in.readInt();
    code = in.readInt();
    limit = in.readInt();
    window = in.readInt();
    threshold = in.readInt();
    // These two entries were written with writeFloat and must be read with readFloat at exactly
    // this point in the sequence.
    ratio = in.readFloat();
    angle = in.readFloat();
    bits = in.readInt();
    mask = in.readInt();
    offsetX = in.readInt();
    description = in.readString();
    summary = in.readString();
    modeCount = in.readInt();
    grade = (short) in.readInt();
    density = (short) in.readInt();
    ceiling = (short) in.readInt();
    floor = (short) in.readInt();
    left = in.readInt();
    right = in.readInt();
    top = in.readInt();
    bottom = in.readInt();
    originX = in.readInt();
    originY = in.readInt();
    // This replaces the five-slot array built above. Its length is whatever writeTypedArray wrote,
    // and a null array from the sender comes back as null.
    slots = in.createTypedArray(NotificationData.CREATOR);
    keyword = in.readString();
    keywordMode = (short) in.readInt();
    serial = in.readInt();
  }
  public int getLeft() {
    return left;
  }
  public String getUrl() {
    return url;
  }
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  public void setCode(int code) {
    this.code = code;
  }
  public int getRight() {
    return right;
  }
  public String getToken() {
    return token;
  }
  /**
   * Like the other short-typed setters, this takes a short, so a caller holding an int must cast.
   * The cast keeps only the low 16 bits, for example 70000 becomes 4464.
   */
  public void setLevel(short level) {
    this.level = level;
  }
  public void setBits(int bits) {
    this.bits = bits;
  }
  public int getCount() {
    return count;
  }
  public int getSessionId() {
    return sessionId;
  }
  public void setMode(short mode) {
    this.mode = mode;
  }
  public void setMask(int mask) {
    this.mask = mask;
  }
  public int getBottom() {
    return bottom;
  }
  public int getFrames() {
    return frames;
  }
  /**
   * null is accepted and stored. writeToParcel sends it as null, so the String getters can return
   * null even though the default is an empty string.
   */
  public void setTitle(String title) {
    this.title = title;
  }
  public void setRatio(float ratio) {
    this.ratio = ratio;
  }
  public short getStyle() {
    return style;
  }
  public int getCode() {
    return code;
  }
  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }
  public void setAngle(float angle) {
    this.angle = angle;
  }
  public short getLevel() {
    return level;
  }
  public int getBits() {
    return bits;
  }
  public void setHue(int hue) {
    this.hue = hue;
  }
  public void setThreshold(int threshold) {
    this.threshold = threshold;
  }
  public short getMode() {
    return mode;
  }
  public int getMask() {
    return mask;
  }
  public void setFocus(int focus) {
    this.focus = focus;
  }
  public void setWindow(int window) {
    this.window = window;
  }
  public String getTitle() {
    return title;
  }
  public float getRatio() {
    return ratio;
  }
  public void setExposure(int exposure) {
    this.exposure = exposure;
  }
  public void setLimit(int limit) {
    this.limit = limit;
  }
  public String getSubtitle() {
    return subtitle;
  }
  public float getAngle() {
    return angle;
  }
  public void setGain(int gain) {
    this.gain = gain;
  }
  public void setWearName(String wearName) {
    this.wearName = wearName;
  }
  public int getHue() {
    return hue;
  }
  public int getThreshold() {
    return threshold;
  }
  public void setRingTitle(String ringTitle) {
    this.ringTitle = ringTitle;
  }
  public void setWearNode(String wearNode) {
    this.wearNode = wearNode;
  }
  public int getFocus() {
    return focus;
  }
  public int getWindow() {
    return window;
  }
  public void setRingUri(String ringUri) {
    this.ringUri = ringUri;
  }
  public void setQuality(short quality) {
    this.quality = quality;
  }
  public int getExposure() {
    return exposure;
  }
  public int getLimit() {
    return limit;
  }
  public void setSteps(int steps) {
    this.steps = steps;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }
  public int getGain() {
    return gain;
  }
  public String getWearName() {
    return wearName;
  }
  public void setIso(int iso) {
    this.iso = iso;
  }
  public void setBrightness(short brightness) {
    this.brightness = brightness;
  }
  public String getRingTitle() {
    return ringTitle;
  }
  public String getWearNode() {
    return wearNode;
  }
  public void setAperture(int aperture) {
    this.aperture = aperture;
  }
  public void setPriority(short priority) {
    this.priority = priority;
  }
  public String getRingUri() {
    return ringUri;
  }
  public short getQuality() {
    return quality;
  }
  public void setPresetName(String presetName) {
    this.presetName = presetName;
  }
  public void setPhase(int phase) {
    this.phase = phase;
  }
  public int getSteps() {
    return steps;
  }

  public int getVolume() {
    return volume;
  }
  public void setWeight(int weight) {
    this.weight = weight;
  }
  public void setExtra(int extra) {
    this.extra = extra;
  }
  public int getIso() {
    return iso;
  }
  public short getBrightness() {
    return brightness;
  }
  public void setSaturation(int saturation) {
    this.saturation = saturation;
  }
  public void setEndTime(int endTime) {
    this.endTime = endTime;
  }
  public int getAperture() {
    return aperture;
  }
  public short getPriority() {
    return priority;
  }
  public void setPitch(int pitch) {
    this.pitch = pitch;
  }
  public void setStartTime(int startTime) {
    this.startTime = startTime;
  }
  public String getPresetName() {
    return presetName;
  }
  public int getPhase() {
    return phase;
  }
  public void setOpacity(short opacity) {
    this.opacity = opacity;
  }
  public void setYoutubeTitle(String youtubeTitle) {
    this.youtubeTitle = youtubeTitle;
  }
  public int getWeight() {
    return weight;
  }
  public int getExtra() {
    return extra;
  }
  public void setContrast(short contrast) {
    this.contrast = contrast;
  }
  public void setYoutubeUri(String youtubeUri) {
    this.youtubeUri = youtubeUri;
  }
  public int getSaturation() {
    return saturation;
  }
  public int getEndTime() {
    return endTime;
  }
  public void setGrade(short grade) {
    this.grade = grade;
  }
  public void setOffset(int offset) {
    this.offset = offset;
  }
  public int getPitch() {
    return pitch;
  }
  public int getStartTime() {
    return startTime;
  }
  public void setFloor(short floor) {
    this.floor = floor;
  }
  public void setDelay(int delay) {
    this.delay = delay;
  }
  public short getOpacity() {
    return opacity;
  }
  public String getYoutubeTitle() {
    return youtubeTitle;
  }
  public void setCeiling(short ceiling) {
    this.ceiling = ceiling;
  }
  public void setDuration(int duration) {
    this.duration = duration;
  }
  public short getContrast() {
    return contrast;
  }
  public String getYoutubeUri() {
    return youtubeUri;
  }
  public void setDensity(short density) {
    this.density = density;
  }
  public void setZoom(short zoom) {
    this.zoom = zoom;
  }
  public short getGrade() {
    return grade;
  }
  public int getOffset() {
    return offset;
  }
  public void setAlpha(short alpha) {
    this.alpha = alpha;
  }
  public void setSpeed(short speed) {
    this.speed = speed;
  }
  public short getFloor() {
    return floor;
  }
  public int getDelay() {
    return delay;
  }
  /**
   * Stores the value unchanged, 0 included. The replacement of 0 with 1 happens only later, inside
   * getKind.
   */
  public void setKind(short kind) {
    this.kind = kind;
  }
  @Override
  public Settings2 clone() {
    Settings2 cloned;
    try {
      // Object.clone makes a field-by-field copy. Primitives are copied and Strings are shared,
      // which is harmless because Strings cannot change, but slots would still point at this
      // instance's array.
      cloned = (Settings2) super.clone();
    } catch (Exception ex) {
      ex.printStackTrace();
      // On failure the caller gets null rather than an exception, so the result has to be checked.
      return null;
    }
    try {
      // Give the copy its own array so the slots are deep-copied.
      cloned.slots = this.slots.clone();
      // If slots is null, slots.clone() throws before this loop, the exception is caught below,
      // and the copy keeps the null.
      for (int i = 0; i < this.slots.length; ++i) {
        // Each element is replaced by its own clone. If an element is null the call throws and the
        // loop stops, so that position and every later one keep the same objects as the original.
        cloned.slots[i] = this.slots[i].clone();
      }
    } catch (Exception ex) {
      // After printing, execution falls through to the return with whatever state the copy's slots
      // reached.
      ex.printStackTrace();
    }
    return cloned;
  }
  public short getCeiling() {
    return ceiling;
  }
  public int getDuration() {
    return duration;
  }
  public void setSides(int sides) {
    this.sides = sides;
  }
  public int getOriginX() {
    return originX;
  }
  public short getDensity() {
    return density;
  }
  public short getZoom() {
    return zoom;
  }
  public void setLead(int lead) {
    this.lead = lead;
  }
  public String getSummary() {
    return summary;
  }
  public short getAlpha() {
    return alpha;
  }
  public short getSpeed() {
    return speed;
  }
  public void setRadius(int radius) {
    this.radius = radius;
  }
  public int getOffsetX() {
    return offsetX;
  }
  // A stored 0 is treated as 1.
  public short getKind() {
    // The 1 is written into the field, not just returned, so after this call clone copies 1 and
    // writeToParcel sends 1. Negative values are returned unchanged.
    if (kind == 0) kind = 1;
    return kind;
  }
  public boolean isAutoStart() {
    return autoStart;
  }
  /**
   * setScale((short) 0) stores 0, and writeToParcel sends 0 until getScale is called. After that
   * call, both the field and later parcels hold 1.
   */
  public void setScale(short scale) {
    this.scale = scale;
  }
  @Override
  public int describeContents() {
    // 0 means no special-content flags, such as CONTENTS_FILE_DESCRIPTOR, are declared for this
    // object.
    return 0;
  }
  public String getDescription() {
    return description;
  }
  public int getSides() {
    return sides;
  }
  public boolean isEnabled() {
    return enabled;
  }
  public void setPadding(int padding) {
    this.padding = padding;
  }
  public String getKeyword() {
    return keyword;
  }
  public int getLead() {
    return lead;
  }
  public void setOriginX(int originX) {
    this.originX = originX;
  }
  public void setMargin(int margin) {
    this.margin = margin;
  }
  public int getRadius() {
    return radius;
  }
  public void setSummary(String summary) {
    this.summary = summary;
  }
  public void setSoundTitle(String soundTitle) {
    this.soundTitle = soundTitle;
  }
  // A stored 0 is treated as 1.
  public short getScale() {
    // As in getKind, 0 becomes 1 and stays 1. The default is 3, so a 0 here can come only from
    // setScale or from a parcel that carried 0.
    if (scale == 0) scale = 1;
    return scale;
  }
  public void setOffsetX(int offsetX) {
    this.offsetX = offsetX;
  }
  public void setSoundUri(String soundUri) {
    this.soundUri = soundUri;
  }
  public int getPadding() {
    return padding;
  }
  public void setDescription(String description) {
    this.description = description;
  }
  public void setIndex(int index) {
    this.index = index;
  }
  public short getKeywordMode() {
    return keywordMode;
  }
  public int getMargin() {
    return margin;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }
  public void setGap(int gap) {
    this.gap = gap;
  }
  public String getSoundTitle() {
    return soundTitle;
  }
  public void setKeywordMode(short keywordMode) {
    this.keywordMode = keywordMode;
  }
  public void setTrail(int trail) {
    this.trail = trail;
  }
  public int getSerial() {
    return serial;
  }
  public String getSoundUri() {
    return soundUri;
  }
  public void setSerial(int serial) {
    this.serial = serial;
  }
  public void setBias(int bias) {
    this.bias = bias;
  }
  public int getLayer() {
    return layer;
  }
  public int getIndex() {
    return index;
  }
  public void setLayer(int layer) {
    this.layer = layer;
  }
  public void setShift(short shift) {
    this.shift = shift;
  }
  public int getGap() {
    return gap;
  }
  public void setCustomColor(int customColor) {
    this.customColor = customColor;
  }
  public void setSampling(short sampling) {
    this.sampling = sampling;
  }
  public int getCustomColor() {
    return customColor;
  }
  public int getTrail() {
    return trail;
  }
  public void setStatus(short status) {
    this.status = status;
  }
  public void setOriginY(int originY) {
    this.originY = originY;
  }
  public short getStatus() {
    return status;
  }
  public int getBias() {
    return bias;
  }
  public void setMessage(String message) {
    this.message = message;
  }
  public void setVibeCount(short vibeCount) {
    this.vibeCount = vibeCount;
  }
  public short getShift() {
    return shift;
  }
  public void setMaxSize(int maxSize) {
    this.maxSize = maxSize;
  }
  public void setRetry(short retry) {
    this.retry = retry;
  }
  public short getSampling() {
    return sampling;
  }
  public void setWidth(int width) {
    this.width = width;
  }

  public void setVibePattern(short vibePattern) {
    this.vibePattern = vibePattern;
  }
  public String getMessage() {
    return message;
  }
  public int getOriginY() {
    return originY;
  }
  /**
   * height is a short while width is an int, so the two setters take different types and an int
   * height needs a cast, keeping only its low 16 bits.
   */
  public void setHeight(short height) {
    this.height = height;
  }
  public void setFps(int fps) {
    this.fps = fps;
  }
  public int getMaxSize() {
    return maxSize;
  }
  // A stored 0 is treated as 1.
  public short getVibeCount() {
    // Same write-back rule as kind and scale. Before any getVibeCount() call, writeToParcel sends the
    // raw 0, and after one it sends 1.
    if (vibeCount == 0) vibeCount = 1;
    return vibeCount;
  }
  public void setAutoStart(boolean autoStart) {
    this.autoStart = autoStart;
  }
  public void setRank(short rank) {
    this.rank = rank;
  }
  public int getWidth() {
    return width;
  }
  public short getRetry() {
    return retry;
  }
  public void setTop(int top) {
    this.top = top;
  }
  public void setBufferSize(int bufferSize) {
    this.bufferSize = bufferSize;
  }
  public short getHeight() {
    return height;
  }
  public short getVibePattern() {
    return vibePattern;
  }
  public void setLeft(int left) {
    this.left = left;
  }
  public void setVibeTitle(String vibeTitle) {
    this.vibeTitle = vibeTitle;
  }
  public int getFps() {
    return fps;
  }
  public void setRight(int right) {
    this.right = right;
  }
  public void setUrl(String url) {
    this.url = url;
  }
  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Booleans go out as one byte each, 1 or 0. The reader treats any nonzero byte as true.
    out.writeByte((byte) (enabled ? 1 : 0));
    // writeInt is used for short fields too, so every numeric entry except ratio and angle takes
    // an int slot in the parcel.
    out.writeInt(mode);
    out.writeByte((byte) (autoStart ? 1 : 0));
    out.writeInt(level);
    out.writeInt(style);
    out.writeString(title);
    out.writeString(subtitle);
    out.writeString(note);
    out.writeInt(count);
    out.writeInt(width);
    out.writeInt(height);
    out.writeInt(depth);
    out.writeInt(offset);
    out.writeString(youtubeUri);

    out.writeString(youtubeTitle);

    out.writeInt(priority);
    out.writeInt(quality);
    out.writeInt(speed);
    out.writeInt(startTime);
    out.writeInt(endTime);
    out.writeInt(volume);
    out.writeInt(brightness);
    out.writeInt(delay);
    out.writeInt(zoom);
    out.writeInt(duration);
    out.writeInt(phase);
    out.writeInt(extra);
    out.writeInt(repeat);
    out.writeInt(index);

    out.writeString(soundUri);
    out.writeString(soundTitle);
    out.writeInt(alpha);
    // scale and kind are written as stored. A 0 goes out as 0 unless getScale or getKind ran
    // first, in which case 1 goes out.
    out.writeInt(scale);
    out.writeInt(kind);
    out.writeInt(gap);
    out.writeInt(shift);
    out.writeInt(bias);
    out.writeInt(lead);
    out.writeInt(trail);
    out.writeInt(sampling);
    out.writeInt(margin);
    out.writeInt(padding);
    out.writeInt(radius);
    out.writeInt(sides);
    out.writeInt(steps);


    out.writeString(ringUri);
    out.writeString(ringTitle);
    out.writeInt(weight);
    out.writeInt(opacity);
    out.writeInt(pitch);
    out.writeInt(hue);
    out.writeInt(saturation);
    out.writeInt(contrast);
    out.writeInt(gain);
    out.writeInt(exposure);
    out.writeInt(focus);
    out.writeInt(iso);
    out.writeInt(aperture);
    out.writeString(presetName);
    out.writeInt(frames);
    out.writeInt(fps);

    out.writeString(url);
    out.writeInt(retries);
    out.writeInt(vibePattern);
    out.writeString(vibeTitle);
    // vibeCount is sent raw. It starts at 1, so a 0 appears here only after setVibeCount or an
    // incoming parcel set it, and only until getVibeCount runs.
    out.writeInt(vibeCount);
    out.writeInt(bufferSize);
    out.writeInt(sessionId);

    out.writeString(wearNode);
    out.writeString(wearName);
    out.writeInt(rank);
    out.writeString(token);
    out.writeInt(retry);
    out.writeInt(channel);


    // From here on, the order (maxSize before layer and customColor, threshold, ratio and angle
    // before bits and mask) differs from the field declarations. Only agreement with the Parcel
    // constructor's reads matters.
    out.writeInt(maxSize);
    out.writeInt(layer);
    out.writeInt(customColor);

    out.writeString(message);
    out.writeInt(status);


    out.writeInt(code);
    out.writeInt(limit);
    out.writeInt(window);
    out.writeInt(threshold);
    out.writeFloat(ratio);
    out.writeFloat(angle);
    out.writeInt(bits);
    out.writeInt(mask);
    out.writeInt(offsetX);
    out.writeString(description);
    out.writeString(summary);
    out.writeInt(modeCount);
    out.writeInt(grade);
    out.writeInt(density);
    out.writeInt(ceiling);
    out.writeInt(floor);
    out.writeInt(left);
    out.writeInt(right);
    out.writeInt(top);
    out.writeInt(bottom);
    out.writeInt(originX);
    out.writeInt(originY);

    // slots is written with flags 0 and each element through NotificationData's own Parcelable
    // code. A null array is sent as a null marker that createTypedArray turns back into null.
    out.writeTypedArray(slots, 0);
    out.writeString(keyword);
    out.writeInt(keywordMode);
    // serial is the final entry. A new field must be added at the same position both here and in
    // the Parcel constructor, or every later value is read into the wrong field.
    out.writeInt(serial);
  }

  /**
   * Returns the internal array itself, so changes to it or its elements change this instance;
   * clone gives the copy its own array.
   */
  public NotificationData[] getSlots() {
    return slots;
  }

  public short getRank() {
    return rank;
  }
  /**
   * setCount(0) is stored as is. Unlike kind, scale and vibeCount, count has no getter that
   * replaces 0.
   */
  public void setCount(int count) {
    this.count = count;
  }
  public void setToken(String token) {
    this.token = token;
  }
  public int getBufferSize() {
    return bufferSize;
  }
  public void setBottom(int bottom) {
    this.bottom = bottom;
  }
  public void setSessionId(int sessionId) {
    this.sessionId = sessionId;
  }
  public int getTop() {
    return top;
  }
  public String getVibeTitle() {
    return vibeTitle;
  }
  /**
   * Any short is accepted, negative included. The default is 1, and writeToParcel sends it widened
   * to an int.
   */
  public void setStyle(short style) {
    this.style = style;
  }
  public void setFrames(int frames) {
    this.frames = frames;
  }
}
