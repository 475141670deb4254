// Stand-in for net.sf.junidecode's Junidecode: not served; hands on to the served net.gcardone.junidecode; see README.
package net.sf.junidecode;

public final class Junidecode {

    private Junidecode() {
    }

    public static String unidecode(String text) {
        return net.gcardone.junidecode.Junidecode.unidecode(text);
    }
}
