package e2;

/** Common base of the zip archive header records. */
public abstract class f_2 {
}
