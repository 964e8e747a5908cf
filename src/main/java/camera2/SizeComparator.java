/*
 * Orders preview sizes by a strategy's score against a fixed target, highest first. Passing b's
 * score before a's reverses Float.compare: scores a=0.8, b=0.5 give a negative result, so a sorts
 * first.
 */
package camera2;

import barcode.core.PreviewSize;

import java.util.Comparator;

final class SizeComparator implements Comparator
{
    final PreviewSize target;
    final ScalingStrategy strategy;

    SizeComparator( ScalingStrategy s, PreviewSize target )
    {
        this.strategy = s;
        this.target = target;
    }

    public final int compare( Object obja, Object objb )
    {
        ScalingStrategy s = strategy;
        PreviewSize target = this.target;

        float sb = s.score( (PreviewSize)objb, target );
        float sa = s.score( (PreviewSize)obja, target );
        
        return Float.compare( sb, sa );
    }

}
