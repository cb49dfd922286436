package app.mapper;

/** Arguments a navigation destination receives. */
public interface NavArgs extends androidx.navigation.NavArgs {
}
