/*
 * Manual console check of SwingAnimationWorker. It initializes features, selects the Swing system
 * services, and shows a frame holding one button. It then registers eight AnimationRunnable tasks
 * on a worker bound to that button. Each task only prints its label, the progress value it
 * receives, and its current cycle. The tasks differ only in the second and third arguments to
 * addAnimationTask, so the output shows how the worker treats each combination.
 */
package com.fenveno.test.manual;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.animation.worker.swing.SwingAnimationWorker;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class AnimationWorkerTest {

	public static final void main(String[] args){
		// The guard keeps initialize from running a second time when feature settings were already
		// loaded earlier in the same JVM.
		if (!FeatureManager.isInitialized()){
			FeatureManager.initialize("test.properties");
		}
		// Chooses the services implementation by class name before any component or worker is
		// built.
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// The frame is never sized or packed, so it opens at its default size. After main returns,
		// the open frame keeps the AWT event thread, and so the program, running.
		JComponent component = new JButton();
		JFrame frame = new JFrame();
		frame.add(component);
		frame.setVisible(true);
		
		// The button passed here is the component the worker is tied to; the second constructor
		// argument is left null.
		final AnimationWorker animationWorker = new SwingAnimationWorker(component,null);
		
		// The tasks read getAnimationCycle() from the AnimationRunnable base, so the printed cycle
		// comes from the worker's bookkeeping, not from the task.
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void updateAnimationProgress(double progress) {
				System.out.println("Animation 1 progress = " + progress + " cycle = " + getAnimationCycle() );
			}
		},0, false,null);
		
		// Tasks A and B are the only ones registered with true as the third argument; their second
		// arguments are 1000 and 300.
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void updateAnimationProgress(double progress) {
				System.out.println("Animation A progress = " + progress + " cycle = " + getAnimationCycle() );
			}
		},1000, true,null);
		
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void updateAnimationProgress(double progress) {
				System.out.println("Animation B progress = " + progress + " cycle = " + getAnimationCycle() );
			}
		},300, true,null);
		
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void updateAnimationProgress(double progress) {
				System.out.println("Animation 2 progress = " + progress + " cycle = " + getAnimationCycle() );
			}
		},0, false,null);
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void updateAnimationProgress(double progress) {
				System.out.println("Animation 3 progress = " + progress + " cycle = " + getAnimationCycle() );
			}
		},0, false,null);
		// Tasks 4 and 5 pair false with nonzero second arguments (1000 and 2000), unlike tasks 1,
		// 2, 3 and 6, which all use 0 and false.
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void updateAnimationProgress(double progress) {
				System.out.println("Animation 4 progress = " + progress + " cycle = " + getAnimationCycle() );
			}
		},1000, false,null);
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void updateAnimationProgress(double progress) {
				System.out.println("Animation 5 progress = " + progress + " cycle = " + getAnimationCycle() );
			}
		},2000, false,null);
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void updateAnimationProgress(double progress) {
				System.out.println("Animation 6 progress = " + progress + " cycle = " + getAnimationCycle() );
			}
		},0, false,null);
		
	}
	
	
}
