package app.ui;

// 프래그먼트 주입을 수행하는 인터페이스입니다.
public interface GeneratedInjector {
    /**
     * The only injection entry; HiltFragmentBase casts its component to this type.
     */
    void injectDownloadLimitNotifyFragment();
}
