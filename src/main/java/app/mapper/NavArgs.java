package app.mapper;

/** A navigation action with the arguments its destination receives. */
public interface NavArgs extends androidx.navigation.NavDirections {
}
