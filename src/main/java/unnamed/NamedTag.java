/*
 * Gives four final tag kinds, each holding one name, that share a common getName contract and
 * differ only in their type. Each kind has a no-argument constructor that uses a fixed default
 * name, plus a mask constructor that picks between the default and a given name. equals treats two
 * tags as equal only when they are the same subclass and their names match under xf0.a, and
 * hashCode uses only the name. A Primary and a Secondary that carry the same name are therefore
 * unequal, even though their hash codes match.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no state; every subclass stores its own name field.
 */
public abstract class NamedTag {
  public NamedTag() {
  }

  /**
   * The marker argument is ignored; this constructor only forwards to the no-argument one.
   */
  public NamedTag(DefaultConstructorMarker marker) {
    this();
  }

  /**
   * Gets the name.
   *
   * @return The name.
   */
  @NotNull
  public abstract String getName();

  public static final class Primary extends NamedTag {
    /**
     * Set once in the constructor and never reassigned.
     */
    @NotNull public final String name;

    @Override
    @NotNull
    public String getName() {
      return this.name;
    }

    public Primary(@NotNull String name) {
      super();
      xf0.e(name, StringDecoder.decode("").intern());
      this.name = name;
    }

    public Primary() {
      // Uses the same default name as the mask constructor does when bit 0 is set.
      this(StringDecoder.decode("").intern());
    }

    // Default-argument constructor: bit 0 of the mask selects the default name.
    public Primary(String name, int mask, DefaultConstructorMarker marker) {
      // With mask 1 or 3 the default name is used; with mask 0 or 2 the given name is kept,
      // because only bit 0 is tested.
      this((mask & 1) != 0 ? StringDecoder.decode("").intern() : name);
    }

    @NotNull
    public String toString() {
      // Puts the name between two fixed strings.
      return StringDecoder.decode("").intern() + this.getName() + StringDecoder.decode("").intern();
    }

    public int hashCode() {
      String value = this.getName();
      // Uses only the name, so equal Primary tags always have equal hash codes; a null name gives
      // 0.
      return value != null ? value.hashCode() : 0;
    }

    /**
     * Returns true for the same reference; otherwise only another Primary whose name matches under
     * xf0.a counts, so new Primary("x") does not equal new Secondary("x").
     */
    public boolean equals(@Nullable Object other) {
      if (this != other) {
        if (other instanceof Primary) {
          Primary tag = (Primary)other;
          if (xf0.a(this.getName(), tag.getName())) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }
  }

  /**
   * Has the same structure and rules as Primary; only the type separates the two in equals.
   */
  public static final class Secondary extends NamedTag {
    @NotNull public final String name;

    @Override
    @NotNull
    public String getName() {
      return this.name;
    }

    public Secondary(@NotNull String name) {
      super();
      xf0.e(name, StringDecoder.decode("").intern());
      this.name = name;
    }

    public Secondary() {
      this(StringDecoder.decode("").intern());
    }

    // Default-argument constructor: bit 0 of the mask selects the default name.
    public Secondary(String name, int mask, DefaultConstructorMarker marker) {
      // Only bit 0 of the mask is tested, so a mask of 2 keeps the given name.
      this((mask & 1) != 0 ? StringDecoder.decode("").intern() : name);
    }

    @NotNull
    public String toString() {
      return StringDecoder.decode("").intern() + this.getName() + StringDecoder.decode("").intern();
    }

    public int hashCode() {
      String value = this.getName();
      return value != null ? value.hashCode() : 0;
    }

    public boolean equals(@Nullable Object other) {
      if (this != other) {
        // A tag of any other kind is unequal even when its name matches.
        if (other instanceof Secondary) {
          Secondary tag = (Secondary)other;
          if (xf0.a(this.getName(), tag.getName())) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }
  }

  /**
   * A third kind following the same pattern; its toString, hashCode and equals depend only on the
   * name and the type.
   */
  public static final class Tertiary extends NamedTag {
    @NotNull public final String name;

    @Override
    @NotNull
    public String getName() {
      return this.name;
    }

    public Tertiary(@NotNull String name) {
      super();
      xf0.e(name, StringDecoder.decode("").intern());
      this.name = name;
    }

    public Tertiary() {
      this(StringDecoder.decode("").intern());
    }

    // Default-argument constructor: bit 0 of the mask selects the default name.
    public Tertiary(String name, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? StringDecoder.decode("").intern() : name);
    }

    @NotNull
    public String toString() {
      return StringDecoder.decode("").intern() + this.getName() + StringDecoder.decode("").intern();
    }

    public int hashCode() {
      String value = this.getName();
      // The hash ignores the subclass, so a Tertiary and a Quaternary with the same name collide
      // in hashed collections, although equals still keeps them apart.
      return value != null ? value.hashCode() : 0;
    }

    public boolean equals(@Nullable Object other) {
      if (this != other) {
        if (other instanceof Tertiary) {
          Tertiary tag = (Tertiary)other;
          if (xf0.a(this.getName(), tag.getName())) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }
  }

  /**
   * The fourth kind; its equality rules are the same as those of the other three.
   */
  public static final class Quaternary extends NamedTag {
    @NotNull public final String name;

    @Override
    @NotNull
    public String getName() {
      return this.name;
    }

    public Quaternary(@NotNull String name) {
      super();
      xf0.e(name, StringDecoder.decode("").intern());
      this.name = name;
    }

    public Quaternary() {
      this(StringDecoder.decode("").intern());
    }

    // Default-argument constructor: bit 0 of the mask selects the default name.
    public Quaternary(String name, int mask, DefaultConstructorMarker marker) {
      // Passing mask 1 discards the given name, even when that name is not null.
      this((mask & 1) != 0 ? StringDecoder.decode("").intern() : name);
    }

    @NotNull
    public String toString() {
      return StringDecoder.decode("").intern() + this.getName() + StringDecoder.decode("").intern();
    }

    public int hashCode() {
      String value = this.getName();
      return value != null ? value.hashCode() : 0;
    }

    public boolean equals(@Nullable Object other) {
      if (this != other) {
        if (other instanceof Quaternary) {
          Quaternary tag = (Quaternary)other;
          // Names are compared through xf0.a rather than by reference.
          if (xf0.a(this.getName(), tag.getName())) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }
  }
}
