/*
 * Holds a verified candidate package with its scores and orders results by them, ascending, so in
 * a sorted list the highest-ranked result comes last.
 */
package unnamed;

/** A verified candidate package with its scores. */
public class RuleResult implements Comparable<RuleResult> {
    private final String packageName;
    private final int priority;
    /**
     * allowlisted plays no part in compareTo, so two results that differ only here compare as 0.
     */
    private final int allowlisted;
    private final int manufacturer;
    private final int listed;
    private final int ruleScore;

    public RuleResult(String packageName, int priority, int allowlisted, int manufacturer, int listed, int ruleScore) {
        this.packageName = packageName;
        this.priority = priority;
        this.allowlisted = allowlisted;
        this.manufacturer = manufacturer;
        this.listed = listed;
        this.ruleScore = ruleScore;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPriority() {
        return priority;
    }

    public int getAllowlisted() {
        return allowlisted;
    }

    /** Manufacturer first, then listed, then rule score, then priority. */
    @Override
    public int compareTo(RuleResult o) {
        // The first differing field decides. Example: manufacturer 1 against 0 gives a positive
        // result whatever the rest; with equal manufacturer and listed, rule scores 3 and 5 give a
        // negative one.
        if (manufacturer != o.manufacturer) {
            return Integer.compare(manufacturer, o.manufacturer);
        }
        if (listed != o.listed) {
            return Integer.compare(listed, o.listed);
        }
        if (ruleScore != o.ruleScore) {
            return Integer.compare(ruleScore, o.ruleScore);
        }
        // Only when the first three fields tie does priority decide, and 0 means every compared
        // field is equal.
        return Integer.compare(priority, o.priority);
    }
}
