package shape;

import corner.CornerTreatment;

/**
 * The corner sizes, corner treatments and edge treatments of a shape.
 */
public final class ShapeAppearanceModel {
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public CornerTreatment topLeftCornerTreatment;
    public CornerTreatment topRightCornerTreatment;
    public CornerTreatment bottomRightCornerTreatment;
    public CornerTreatment bottomLeftCornerTreatment;
    public EdgeTreatment topEdgeTreatment;
    public EdgeTreatment rightEdgeTreatment;
    public EdgeTreatment bottomEdgeTreatment;
    public EdgeTreatment leftEdgeTreatment;

    /**
     * All four corners get the same treatment and size, and all four edges the same treatment.
     */
    public ShapeAppearanceModel(CornerTreatment corners, CornerSize size, EdgeTreatment edges) {
        this.topLeftCornerTreatment = this.topRightCornerTreatment = this.bottomRightCornerTreatment = this.bottomLeftCornerTreatment = corners;
        this.topLeftCornerSize = this.topRightCornerSize = this.bottomRightCornerSize = this.bottomLeftCornerSize = size;
        this.topEdgeTreatment = this.rightEdgeTreatment = this.bottomEdgeTreatment = this.leftEdgeTreatment = edges;
    }
}
