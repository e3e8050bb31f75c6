package unnamed;

/** An activity that hosts the chord grid (DragAndDropGridFragment). */
public interface ChordGridHost {
}
