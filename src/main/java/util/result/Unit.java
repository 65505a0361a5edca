package util.result;

/** Representa um valor vazio; análogo ao tipo unit. */
public final class Unit {
    /** Singleton representando o valor unitário. */
    public static final Unit UNIT = new Unit();

    @Override
    public String toString() {
        // Every instance prints the same fixed text, kotlin.Unit.
        return "kotlin.Unit";
    }
}
