package contract;

import renrania.DetectionView;

/** The alarm push settings screen: the detection switches that AlarmSettingPresenter drives. */
public interface AlarmSettingView extends DetectionView {
}
