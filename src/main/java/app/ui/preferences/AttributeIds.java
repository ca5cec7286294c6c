/*
 * Holds fixed arrays of attribute ids, one array per kind of widget, for other code to look up
 * styled values. The class has no behaviour of its own and only carries this data.
 */
package app.ui.preferences;

public abstract class AttributeIds {

    /**
     * Each array keeps its ids in ascending order. Inserting an id in the middle moves the index
     * of every later id, which matters to any reader that picks values by position.
     */
    public static final int[] colorAttrs = {16843534, 2130969689};

    public static final int[] paddingAttrs = {16843247, 16843248, 16843249, 2130969007, 2130969806, 2130969807};

    public static final int[] layoutAttrs = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255,
        2130969000, 2130969001, 2130969002, 2130969006, 2130969564, 2130969625};

    public static final int[] tintAttrs = {2130970031};

    /**
     * Holds the same ids as chipAttrs plus one more at the end, which is also the only id in
     * tintAttrs.
     */
    public static final int[] cardAttrs = {16842930, 16843256, 2130969066, 2130969067, 2130970031};

    public static final int[] chipAttrs = {16842930, 16843256, 2130969066, 2130969067};

    public static final int[] textAttrs = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238,
        16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129,
        2130968625, 2130968627, 2130968993, 2130968996, 2130969050, 2130969052, 2130969184, 2130969229,
        2130969235, 2130969266, 2130969299, 2130969314, 2130969580, 2130969608, 2130969688, 2130969717,
        2130969738, 2130969805, 2130969962, 2130970054};

    public static final int[] iconAttrs = {16842994, 16843049, 16843050, 2130968626};

    public static final int[] progressAttrs = {16843239, 2130969259, 2130969581};

    public static final int[] switchAttrs = {16843039, 16843040, 2130969479, 2130969484};

    public static final int[] sliderAttrs = {16842994, 16843062, 2130968620, 2130969492, 2130969685,
        2130969726, 2130970026};

    public static final int[] searchAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969007,
        2130969806, 2130969807, 2130969815, 2130969816};

    /**
     * Has the same contents as searchAttrs, but they are separate arrays, so editing one leaves
     * the other unchanged.
     */
    public static final int[] tooltipAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969007,
        2130969806, 2130969807, 2130969815, 2130969816};
}
